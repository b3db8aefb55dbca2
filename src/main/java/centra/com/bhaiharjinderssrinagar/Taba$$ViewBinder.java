/*
 * Wires the activity's views: each required view is found by id and cast into its field, and the
 * playing banner gets a click listener that calls userClicked. unbind sets all three fields back
 * to null so the activity stops holding the views.
 */
package centra.com.bhaiharjinderssrinagar;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class Taba$$ViewBinder<T extends Taba> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.isPlayingLayout, "field 'isPlayingLayout' and method 'userClicked'");
    target.isPlayingLayout = finder.castView(view, R.id.isPlayingLayout, "field 'isPlayingLayout'");
    // The debouncing listener drops a rapid repeat tap, so a quick double tap does not open the
    // player twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.userClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.blur, "field 'blur'");
    target.blur = finder.castView(view, R.id.blur, "field 'blur'");
    view = finder.findRequiredView(source, R.id.playing, "field 'playing'");
    target.playing = finder.castView(view, R.id.playing, "field 'playing'");
  }

  @Override public void unbind(T target) {
    target.isPlayingLayout = null;
    target.blur = null;
    target.playing = null;
  }
}
