/*
 * Keeps a local SQLite store of audio tracks and videos, each row holding a name, a link and text
 * flags such as the like state, and returns them as lists of model objects. The helper creates
 * both tables on first open. Each write method opens the writable database, changes rows and
 * closes it. Reads run raw or built queries and map columns to model setters by position. Like
 * state is a text column matched against the literal 'liked', so callers change it through the two
 * update methods and read it back through the liked queries or isItLiked.
 */
package centra.com.bhaiharjinderssrinagar.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import centra.com.bhaiharjinderssrinagar.DisplayHelper;
import centra.com.bhaiharjinderssrinagar.ShabadClass;
import centra.com.bhaiharjinderssrinagar.VideoClass;

import java.util.ArrayList;

public class AppDatabase extends SQLiteOpenHelper {
    String TABLE_AUDIO_ARTIST="table_audio_artists";
    String FILE_NAME="fileName";
    String FILE_URL="fileUrl";
    String IS_LIKED="isLiked";
    String IS_DOWNLOADED="isDownloaded";
    String TABLE_VIDEOS="ytubevideoTable";
    String VIDEO_NAME="videoName";
    String VIDEO_ID="videoId";
    String VIDEO_DURATION="videoDuration";
    String IS_VIDEO_LIKED="isVliked";
    String TABLE_RADIOS="radios_kirtan_table";
    String RADIO_NAME="radio_name";
    String RADIO_URL="radioUrl";
    String RADIO_THUMBNAIL="radioThumbnail";
    private static final String NID_A="nid";
    private static final String FILENAME_A = "filename";
    private static final String TITLE = "title";
    /**
     * Set in onOpen to whichever database the helper last opened.
     */
    private SQLiteDatabase database;
    Context context;
    private static final String TAG = "AppDatabase";

    /**
     * Column order here fixes the cursor indexes the readers use: in the audio table 0 is the
     * name, 1 the link, 2 the like flag and 3 the download flag, so reordering shifts every
     * getString index below. No key or unique constraint is declared, so the same link can be
     * stored more than once.
     */
    String CREATE_TABLE_AUDIO_ARTISTS = "CREATE TABLE IF NOT EXISTS " + TABLE_AUDIO_ARTIST + "(" + FILE_NAME + " text," + FILE_URL + " text," + IS_LIKED + " text," + IS_DOWNLOADED + " text" + ");";
    String CREATE_TABLE_VIDEOS = "CREATE TABLE IF NOT EXISTS " + TABLE_VIDEOS + "(" + VIDEO_NAME + " text," + VIDEO_ID + " text," + VIDEO_DURATION + " text," + IS_VIDEO_LIKED + " text" + ");";


    public AppDatabase(Context context) {
        // Opens the file "DB2" at schema version 2; an existing file with a lower version goes
        // through onUpgrade before first use.
        super(context,"DB2",null,2);
    }
    public AppDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version){
        super(context,name,factory,version);
        this.context=context;
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        this.database=db;
        super.onOpen(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both statements use IF NOT EXISTS, so calling onCreate again from onUpgrade leaves an
        // existing video table and its rows in place.
        db.execSQL(CREATE_TABLE_AUDIO_ARTISTS);
        db.execSQL(CREATE_TABLE_VIDEOS);
        Log.e(TAG, "onCreate: table created");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Only the audio table is dropped, so an upgrade clears every audio row with its like
            // and download flags, while video rows survive because onCreate skips the existing
            // table.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_AUDIO_ARTIST);
            onCreate(db);
        }catch (SQLException e) {
            e.printStackTrace();
            Log.e(TAG, "onUpgrade: exception: "+e.toString() );
        }
    }

    /////table audio preparation
    public void insertShabad(String fileName,String fileUrl,String isLiked,String isDownloaded){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(FILE_NAME,fileName);
        values.put(FILE_URL,fileUrl);
        values.put(IS_LIKED,isLiked);
        values.put(IS_DOWNLOADED,isDownloaded);
        // Nothing checks for an existing row with this link, so a repeated insert adds a second
        // row; both are then changed together by updateShabadLikeDislike.
        db.insert(TABLE_AUDIO_ARTIST,null,values);
        db.close();
        Log.e(TAG, "inserted : "+fileName + " "+fileUrl +" "+isLiked);
    }

    public void insertVideo(String videoName,String videoId,String videoDuration,String isVideoLiked){
        // Any failure is caught and logged here, so the caller gets no signal that the row was not
        // stored.
        try{
                SQLiteDatabase db = this.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put(VIDEO_NAME, videoName);
                values.put(VIDEO_ID, videoId);
                values.put(VIDEO_DURATION, videoDuration);
                values.put(IS_VIDEO_LIKED, isVideoLiked);
                db.insert(TABLE_VIDEOS, null, values);
                db.close();
                Log.e(TAG, "inserted : " + videoName + " " + videoId + " " + videoDuration);

        }catch (Exception e){
            e.printStackTrace();
            Log.e(TAG, "insertVideo: exception due to : "+e.toString() );
        }
    }



    public ArrayList<DisplayHelper> getShabads() {
        ArrayList<DisplayHelper> itemsList=new ArrayList<>();
        // random() reshuffles on every call, so the list order changes from call to call; columns
        // come back in table creation order.
        String selectQuery = "SELECT  * FROM " + TABLE_AUDIO_ARTIST+" order by random()";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // moveToFirst is false on an empty table, so the loop is skipped and an empty list, not
        // null, is returned.
        if (cursor.moveToFirst()) {
            do {
                DisplayHelper sc1=new DisplayHelper();
                sc1.setName(cursor.getString(0));
                sc1.setUrl(cursor.getString(1));
                sc1.setIsLiked(cursor.getString(2));
                itemsList.add(sc1);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return itemsList;
    }


    public ArrayList<VideoClass> getAllVideos(){
        ArrayList<VideoClass> videoArrayList= new ArrayList<>();
        VideoClass vc;
        String selectQuery="SELECT  *  FROM "+TABLE_VIDEOS + " order by random()";
        SQLiteDatabase db=this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                vc = new VideoClass();
                vc.setVideoName(cursor.getString(0));
                vc.setVideoLink(cursor.getString(1));
                vc.setDuration(cursor.getString(2));
                vc.setIsLiked(cursor.getString(3));
                videoArrayList.add(vc);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return videoArrayList;
    }

    public ArrayList<DisplayHelper> getLikedShabads() {
        ArrayList<DisplayHelper> itemsList=new ArrayList<>();
        // Only rows whose like column is exactly the text 'liked' match; any other value,
        // including null, counts as not liked.
        String selectQuery = "SELECT  * FROM " + TABLE_AUDIO_ARTIST+" where "+IS_LIKED+"="+ "'liked' order by random()";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                DisplayHelper sc1=new DisplayHelper();
                sc1.setName(cursor.getString(0));
                sc1.setUrl(cursor.getString(1));
                sc1.setIsLiked(cursor.getString(2));
                itemsList.add(sc1);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return itemsList;
    }


    public boolean isItLiked(String url) {
        // The link is a bound argument, so quotes in it cannot change the query; a single matching
        // row is enough to return true.
        String selectQuery = "SELECT  * FROM " + TABLE_AUDIO_ARTIST+" where "+FILE_URL+"=?" +" AND "+IS_LIKED+"="+ "'liked' ";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{url});
        if (cursor.moveToFirst()) {
            cursor.close();
            return true;
        }else
            cursor.close();
        return false;
    }

    public ArrayList<VideoClass> getLikedVideos(){
        ArrayList<VideoClass> videoArrayList= new ArrayList<>();
        VideoClass vc;
        String selectQuery="SELECT  *  FROM "+TABLE_VIDEOS + " where " + IS_VIDEO_LIKED+ "="+ "'liked' order by random()";
        SQLiteDatabase db=this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                vc = new VideoClass();
                vc.setVideoName(cursor.getString(0));
                vc.setVideoLink(cursor.getString(1));
                vc.setDuration(cursor.getString(2));
                vc.setIsLiked(cursor.getString(3));
                videoArrayList.add(vc);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return videoArrayList;

    }


    public void updateShabadLikeDislike(String url,String like) {
        ContentValues cv = new ContentValues();
        cv.put(IS_LIKED,like);
        SQLiteDatabase db = this.getWritableDatabase();
        // Every row with this link is updated and i is how many changed; an unknown link gives 0
        // and no row is created.
        int i=db.update(TABLE_AUDIO_ARTIST,cv,FILE_URL+"=?",new String[]{url});
        Log.e(TAG, "updateShabadLikiDislike: "+i );
        db.close();
    }

    public void updateVideoLikeDislike(String videoName,String like) {
        ContentValues cv = new ContentValues();
        cv.put(IS_VIDEO_LIKED,like);
        SQLiteDatabase db = this.getWritableDatabase();
        // Rows are matched by video name, not id, so all videos sharing a name change together.
        int i=db.update(TABLE_VIDEOS,cv,VIDEO_NAME+"=?",new String[]{videoName});
        Log.e(TAG, "updateShabadLikiDislike: "+i );
        db.close();
    }

    public ArrayList<ShabadClass> getSearchedString(String stringText) {
        ArrayList<ShabadClass> shabadArrayList = new ArrayList<>();
        ShabadClass shabadObj;
        Log.e(TAG, "fetchData: string getting:16843035");
        SQLiteDatabase db = this.getReadableDatabase();
        // distinct drops rows identical in all four selected columns, and the pattern wraps the
        // text in %, so "raag" matches any name containing it. Selection order differs from the
        // table: here 2 is the download flag and 3 the like flag, which is why the setters read 3
        // and then 2.
        Cursor cursor = db.query(true, TABLE_AUDIO_ARTIST, new String[]{FILE_NAME, FILE_URL ,IS_DOWNLOADED,IS_LIKED }, FILE_NAME + " LIKE ?", new String[]{"%" + stringText + "%"},null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                shabadObj = new ShabadClass();
                shabadObj.setFileName(cursor.getString(0));
                shabadObj.setFileUrl(cursor.getString(1));
                shabadObj.setIsLiked(cursor.getString(3));
                shabadObj.setIsDownloaded(cursor.getString(2));
                shabadArrayList.add(shabadObj);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return shabadArrayList;
    }

    public void deleteTable(){
        SQLiteDatabase db=this.getWritableDatabase();
        // Removes every audio row but keeps the table; the video table is untouched.
        db.execSQL("DELETE FROM " + TABLE_AUDIO_ARTIST);
    }


}
