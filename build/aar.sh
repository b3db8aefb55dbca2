# Run by Maven in generate-sources: unpacks the AARs that dependency:copy-dependencies put in
# target/aar (their classes into target/classes, test ones into target/test-classes) and runs
# Debian's aapt once to make R for the app and each library, and target/app.ap_ for Robolectric.
set -e
cd "$(dirname "$0")/.."
t=target
x=$t/aar/x
rm -rf $x $t/generated-sources/r
mkdir -p $x $t/classes $t/test-classes $t/generated-sources/r $x/ids/values
res="" pkgs="" ids=""
for scope in compile test; do
  dest=$t/classes; [ $scope = test ] && dest=$t/test-classes
  for aar in $t/aar/$scope/*.aar; do
    [ -f "$aar" ] || continue
    d=$x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      # unzip says 11 where a jar holds nothing but META-INF.
      if [ -f "$jar" ]; then unzip -qo "$jar" -d $dest -x 'META-INF/*' || [ $? = 11 ]; fi
    done
    [ $scope = test ] && continue
    if [ -s "$d/R.txt" ]; then
      pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
      case $(basename "$aar") in
        # AndroidX resources clash with the support library's: give aapt only their ids.
        androidx.*) ids="$ids $d/R.txt" ;;
        *) [ -d "$d/res" ] && res="$res -S $d/res" ;;
      esac
    fi
  done
done
{
  echo '<resources>'
  cat $ids /dev/null | awk '$2 == "id" { print $3 }' | sort -u | sed 's#.*#<item type="id" name="&"/>#'
  echo '</resources>'
} > $x/ids/values/ids.xml
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  -M src/main/AndroidManifest.xml -S src/main/res $res -S $x/ids -A src/main/assets \
  -J $t/generated-sources/r --extra-packages "${pkgs#:}" -F $t/app.ap_
