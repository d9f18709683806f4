/*
 * Builds a music slideshow video from the images chosen on the picker screen. The user can reorder
 * the images, pick a color effect and a frame overlay, add stickers, set the seconds per slide and
 * attach a cut piece of audio. The image list is the static ImagePickerActivity.mSelectedImages,
 * reached here through image_uris and SELECTPATH, and the static musicuri carries the chosen audio
 * path between this screen, the audio picker and the ringtone cutter, whose saved file onResume
 * loads. A background thread previews the slides while a Handler loop moves the audio seek bar.
 * The forward button runs CreateVideo, which writes 640x640 composited JPEG frames and then passes
 * an FFmpeg command to CreateVideoImage, whose binary starts loading in initcontent.
 */
package photo.videomaker.zenvideo.musicvideo;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import photo.videomaker.zenvideo.musicvideo.RingtoneCutter.FileSaveDialog;
import photo.videomaker.zenvideo.musicvideo.RingtoneCutter.RingEditActivity;
import photo.videomaker.zenvideo.musicvideo.adapter.DynamicAdapter;
import photo.videomaker.zenvideo.musicvideo.adapter.Frameadapter;
import photo.videomaker.zenvideo.musicvideo.adapter.ImageItems;
import photo.videomaker.zenvideo.musicvideo.adapter.Model;
import photo.videomaker.zenvideo.musicvideo.adapter.StickerAdapter;
import photo.videomaker.zenvideo.musicvideo.adapter.Theme1_Adapter;
import photo.videomaker.zenvideo.musicvideo.customdrag.DynamicGridView;
import photo.videomaker.zenvideo.musicvideo.model.FrameModel;
import photo.videomaker.zenvideo.musicvideo.model.Utils;
import photo.videomaker.zenvideo.musicvideo.multiselect.ImagePickerActivity;
import photo.videomaker.zenvideo.musicvideo.stickerview.StickerImageView;
import photo.videomaker.zenvideo.musicvideo.stickerview.StickerView;
import photo.videomaker.zenvideo.musicvideo.view.HorizontalListView;

public class VideoMakerActivity extends AppCompatActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, View.OnTouchListener {

    private int count;
    /**
     * Taken from the picker's static list when the activity object is built. The preview thread
     * reads slides from it, so it follows the same order as image_uris for as long as both refer
     * to that one list.
     */
    ArrayList<Uri> SELECTPATH = ImagePickerActivity.mSelectedImages;
    ImageView forward, addimg;
    private ImageView imgMusic, imgTheme, imgFilter, imgTime, imgEdit, imgSticker, goback, back;
    private GridView app_list;
    private ImageView imgPlay, imgPlayAudio;
    private ImageView imgPreview, imgAllFrame, imgAllFrameColor;

    private LinearLayout llMusicPlayer, musicbar, llAllFrame, llAllFilter, llAllSticker, lllImagePosition;
    LinearLayout seek_music_bar;
    private FrameLayout llSticker, frm_layout;
    private TextView txtDuration;
    private ImageView iv_sticker1, iv_sticker2, iv_sticker3, iv_sticker4, iv_sticker5;
    private ArrayList<Integer> dStickerList;
    private Integer stickerId1;
    private FrameLayout snaptext_layout;
    private ArrayList<FrameModel> Imageedit;
    ArrayList<Integer> stickerList, stickerList2, stickerList3, stickerList4, stickerList5;
    private SegmentedGroup radioGroup;
    private Bitmap finalBitmap;
    private boolean checkImage, checkColor;
    private SeekBar audioplayer;
    SeekBar seekAudio2;
    /**
     * Starts as a bare, unprepared player, so the isPlaying checks made before any music is chosen
     * have an object to call. startMusic releases it and puts a prepared player in its place.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private Button btnAddAudio;
    private Runnable notification;
    private RelativeLayout frameSavedLayout;
    /**
     * finalTime and startTime hold milliseconds read from the player: the track length and the
     * last playback position read.
     */
    private int finalTime, startTime, value;
    private LinearLayout lltheme, llImageEdit;
    /**
     * Loop condition of the preview thread in startTimerThread. Clearing it lets the thread end
     * after its current sleep, not at once.
     */
    private boolean flag = true;
    public static boolean set_fragement = false;
    /**
     * Created on the UI thread, so the runnables that startPlayProgressUpdater posts update the
     * views on that thread.
     */
    private final Handler handler = new Handler();
    private Thread thread;
    public int imageIndex = 0;
    public int imageCount = 0;
    /**
     * Request code for the audio pick in intentMP3, which onActivityResult matches on. It has the
     * same value as MY_REQUEST_CODE, but that one only goes to the permission request, which has a
     * separate callback.
     */
    private int LOAD_AUDIO_GALLARY = 1;
    ArrayList<Bitmap> mainFile = new ArrayList<>();

    private ArrayList<Integer> AllId = new ArrayList<>();
    private TextView audiopathtitle;

    /**
     * Request code that onActivityResult checks for a returned image list in the "image_uris"
     * extra.
     */
    private static final int INTENT_REQUEST_GET_IMAGES = 13;


    private ImageItems image;
    private Frameadapter frameada;
    private DynamicGridView gridView, DGVPosition;
    private ArrayList<ImageItems> imageitem, frameitem;
    private StickerAdapter stickerAdapter;
    private FrameLayout fl_Sticker;
    ArrayList<FrameModel> themeList;
    private GridView GVSticker_1;
    private ArrayList<Model> dFrameList;
    private HorizontalListView GVFilter, GVFrame;
    /**
     * Indexes into dFrameList and ColorEffectList. CreateVideo reads them only when checkImage or
     * checkColor is set, and each item tap sets the index and its flag together.
     */
    private int positionFrame, positioncolor;
    private ArrayList<Model> ColorEffectList;
    private GridView grid_coloreffect;
    /**
     * Offset between the touch point and the view's margins, recorded on ACTION_DOWN so that a
     * drag in onTouch keeps the grabbed point under the finger.
     */
    private int _xDelta, _yDelta;
    public ProgressDialog progress;
    final Context context = this;
    private int currentBackgroundColor = 0xffffffff;
    LinearLayout llSlideImage;
    /**
     * Tap count of the preview play button: an odd value means the slideshow is playing and an
     * even value means it is paused.
     */
    int playingv = 0;
    /**
     * Seconds each slide stays on screen, starting at 2. It is used both as the preview sleep and
     * as the FFmpeg input rate 1/slideSecond.
     */
    int slideSecond = 2;

    private ProgressDialog progressDialog;

    private ListAdapter frameAdapter;

    /**
     * Static, so it outlives this activity. onCreate points it at the picker's list, and both the
     * reorder grid and CreateVideo work on it.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();
    private static final int MY_REQUEST_CODE = 1;

    /**
     * File path of the chosen audio, or null for a silent video. It is cleared on back, by the
     * add-image button, on removal and after a video is made.
     */
    public static String musicuri;

    private AdView mAdView;
    public ProgressDialog pDialog;

    /**
     * Handed to every new StickerImageView. When it fires, the controls of every recorded sticker
     * are hidden.
     */
    StickerView.OnTouchSticker onTouchSticker = new StickerView.OnTouchSticker() {
        @Override
        public void onTouchedSticker() {
            removeBorder();
        }
    };


    private StickerImageView sticker;
    private int view_id;
    /**
     * Ids of every sticker view added to frm_layout, so removeBorder can find those views again.
     * The ids are random, so this list is how the code gets back to each view.
     */
    private ArrayList<Integer> stickerviewId = new ArrayList<>();

    /**
     * Runs the given FFmpeg arguments through the library's asynchronous execute. The progress
     * dialog is shown in onStart and dismissed in onFinish. If a command is already running, the
     * exception is only printed, so no dialog appears and no video is made.
     */
    public void CreateVideoImage(String[] cmd) {
        try {
            ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {

                @Override
                public void onFailure(String s) {
                    Log.d("CKFI", "FAILED with output : " + s);
                    // The frames go here too, so the next image_%d.jpg pattern reads only its own.
                    Utils.deleteDirectory(new File(Utils.RootPath + "/" + Utils.AppFolder + "/" + Utils.ImageFolder));
                    Toast.makeText(getApplicationContext(), "Video creation failed..", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String s) {


                    // The frames are deleted once the video is made.
                    Utils.deleteDirectory(new File(Utils.RootPath + "/" + Utils.AppFolder + "/" + Utils.ImageFolder));
                    Utils.createDir(Utils.AppFolder + "/" + Utils.ImageFolder + "/" + Utils.VideoFolder);

                    startActivity(new Intent(VideoMakerActivity.this, VideoGalleryActivity.class));

                    // Cleared so that the next video starts without audio unless the user picks
                    // some again.
                    musicuri = null;

                    // The interstitial is shown only when isLoaded reports it ready; otherwise the
                    // gallery opens with no ad.
                    if (GllobalItem.mInterstitialAd.isLoaded()) {

                        GllobalItem.mInterstitialAd.show();
                    }
                }

                @Override
                public void onProgress(String s) {
                    progressDialog.setMessage("Video Creating...");
                }

                @Override
                public void onStart() {
                    progressDialog.setMessage("Processing...");
                    progressDialog.show();
                }


                @Override
                public void onFinish() {
                    progressDialog.dismiss();

                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets the FFmpeg singleton on first use and asks the library to load its binary. A failure,
     * whether from the callback or from an FFmpegNotSupportedException, shows a dialog that closes
     * this screen. Any other exception is only logged.
     */
    private void loadFFMpegBinary() {
        try {
            if (ffmpeg == null) {
                Log.d("CK", "ffmpeg : era nulo");
                ffmpeg = FFmpeg.getInstance(this);
            }
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {

                @Override
                public void onFailure() {
                    showUnsupportedExceptionDialog();
                }

                @Override
                public void onSuccess() {
                    Log.d("CK", "ffmpeg : correct Loaded");
                }
            });
        } catch (FFmpegNotSupportedException e) {
            showUnsupportedExceptionDialog();
        } catch (Exception e) {
            Log.d("CK", "EXception no controlada : " + e);
        }
    }

    /**
     * The dialog cannot be cancelled, so its only way out is OK, which finishes the activity.
     */
    private void showUnsupportedExceptionDialog() {
        new AlertDialog.Builder(VideoMakerActivity.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Not Supported")
                .setMessage("Device Not Supported")
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        VideoMakerActivity.this.finish();
                    }
                })
                .create()
                .show();

    }

    private FFmpeg ffmpeg;

    /**
     * Order matters here. The window feature must be requested before setContentView, views exist
     * only after setContentView, imgPreview is bound in initcontent before it gets the first
     * image, and the sticker lists are filled before Sticker1 reads stickerList.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_maker);

        /////////////// START ADMOB CODE ////////////////////////////

        mAdView = (AdView) findViewById(R.id.adView);
        // The banner is requested only when GllobalItem reports the device online; otherwise the
        // ad view keeps its layout visibility.
        if (GllobalItem.isOnline(VideoMakerActivity.this)) {
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

        GllobalItem.admobInterstitialAds(VideoMakerActivity.this);

        /////////////// END ADMOB CODE ////////////////////////////

        image_uris = ImagePickerActivity.mSelectedImages;
        checkImage = false;
        checkColor = false;

        // Shared with CreateVideoImage, which changes its message and shows and dismisses it
        // around the FFmpeg run. The user cannot cancel it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(null);
        progressDialog.setCancelable(false);

        initcontent();

        // get(0) throws IndexOutOfBoundsException on an empty list, so at least one image must be
        // selected before this screen opens.
        imgPreview.setImageURI(image_uris.get(0));

        setArraylistForSticker1();
        setArraylistForSticker2();
        setArraylistForSticker3();
        setArraylistForSticker4();
        setArraylistForSticker5();
        Sticker1();

    }


    /**
     * Returns a new list for the frame panel each call. Entry 0 pairs R.drawable.none with
     * R.drawable.trans, and list positions match GVFrame positions, which the tap listener stores
     * in positionFrame.
     */
    private ArrayList<Model> setFrameArray() {
        ArrayList<Model> colorEffectList = new ArrayList<>();
        colorEffectList.clear();
        colorEffectList.add(new Model(R.drawable.none, R.drawable.trans));

        colorEffectList.add(new Model(R.drawable.frame_1, R.drawable.frame_1));
        colorEffectList.add(new Model(R.drawable.frame_2, R.drawable.frame_2));
        colorEffectList.add(new Model(R.drawable.frame_3, R.drawable.frame_3));
        colorEffectList.add(new Model(R.drawable.frame_4, R.drawable.frame_4));
        colorEffectList.add(new Model(R.drawable.frame_5, R.drawable.frame_5));
        colorEffectList.add(new Model(R.drawable.frame_6, R.drawable.frame_6));
        colorEffectList.add(new Model(R.drawable.frame_7, R.drawable.frame_7));
        colorEffectList.add(new Model(R.drawable.frame_8, R.drawable.frame_8));
        colorEffectList.add(new Model(R.drawable.frame_9, R.drawable.frame_9));

        return colorEffectList;
    }

    /**
     * Same shape as setFrameArray, but for the color effects: 18 entries, entry 0 being the
     * none/transparent pair, and positions matching GVFilter so that positioncolor indexes
     * straight into the result.
     */
    private ArrayList<Model> setColorEffect() {
        ArrayList<Model> colorEffectList = new ArrayList<>();
        colorEffectList.clear();
        colorEffectList.add(new Model(R.drawable.none, R.drawable.trans));
        colorEffectList.add(new Model(R.drawable.e1, R.drawable.e1));
        colorEffectList.add(new Model(R.drawable.e2, R.drawable.e2));
        colorEffectList.add(new Model(R.drawable.e3, R.drawable.e3));
        colorEffectList.add(new Model(R.drawable.e4, R.drawable.e4));
        colorEffectList.add(new Model(R.drawable.e5, R.drawable.e5));
        colorEffectList.add(new Model(R.drawable.e6, R.drawable.e6));
        colorEffectList.add(new Model(R.drawable.e7, R.drawable.e7));
        colorEffectList.add(new Model(R.drawable.e8, R.drawable.e8));
        colorEffectList.add(new Model(R.drawable.e9, R.drawable.e9));
        colorEffectList.add(new Model(R.drawable.e10, R.drawable.e10));
        colorEffectList.add(new Model(R.drawable.e11, R.drawable.e11));
        colorEffectList.add(new Model(R.drawable.e12, R.drawable.e12));
        colorEffectList.add(new Model(R.drawable.e13, R.drawable.e13));
        colorEffectList.add(new Model(R.drawable.e14, R.drawable.e14));
        colorEffectList.add(new Model(R.drawable.e15, R.drawable.e15));
        colorEffectList.add(new Model(R.drawable.e16, R.drawable.e16));
        colorEffectList.add(new Model(R.drawable.e17, R.drawable.e17));
        return colorEffectList;
    }

    /**
     * Runs on first start as well as after each return from another screen. This is how the
     * cutter's saved audio reaches this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        selected_mp3_resume();


        System.gc();

    }


    // Loads the ringtone saved by the cutter screen, if any
    private void selected_mp3_resume() {
            // String.valueOf turns a null name into the text "null". The static name is reset
            // right after it is read, so a saved file is picked up on only one resume, until the
            // cutter sets a new name.
            String music = String.valueOf(FileSaveDialog.nameAudio);
            FileSaveDialog.nameAudio="";
            // Fixed ringtone folder. The file is used only if it exists there; otherwise the music
            // state stays as it was.
            String ringtonePath = "/sdcard/media/audio/ringtones/" + music + ".mp3";
            File f = new File(ringtonePath);
            System.out.println("DD=" + f);
            if (f.exists()) {
                try {
                    System.out.println("DD=" + ringtonePath);
                    // The track is loaded but not started (false). The seek bar is shown and the
                    // slideshow play button hidden while music is attached.
                    startMusic(Uri.parse(ringtonePath), false);
                    seek_music_bar.setVisibility(View.VISIBLE);
                    imgPlay.setVisibility(View.INVISIBLE);

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "try again..", Toast.LENGTH_SHORT).show();
                }
            }
        }



    /**
     * Binds the views, hides the music and slide-time panels, wires the click listeners to this
     * activity and starts loading the FFmpeg binary last. Must run after setContentView.
     */
    public void initcontent() {
        forward = (ImageView) findViewById(R.id.forward);
        addimg = (ImageView) findViewById(R.id.addimage);
        imgMusic = (ImageView) findViewById(R.id.imgMusic);
        imgTheme = (ImageView) findViewById(R.id.imgTheme);
        imgFilter = (ImageView) findViewById(R.id.imgFilter);
        imgTime = (ImageView) findViewById(R.id.imgTime);
        imgEdit = (ImageView) findViewById(R.id.imgEdit);
        imgPlay = (ImageView) findViewById(R.id.imgPlay);
        imgSticker = (ImageView) findViewById(R.id.imgSticker);

        goback = (ImageView) findViewById(R.id.goback);
        goback.setOnClickListener(this);

        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);

        imgAllFrame = (ImageView) findViewById(R.id.imgAllFrame);
        imgAllFrameColor = (ImageView) findViewById(R.id.imgAllFrameColor);

        imgPreview = (ImageView) findViewById(R.id.imgPreview);
        imgPlayAudio = (ImageView) findViewById(R.id.imgPlayAudio);
        radioGroup = (SegmentedGroup) findViewById(R.id.radioGroup);
        frm_layout = (FrameLayout) findViewById(R.id.fram_layout);
        frameSavedLayout = (RelativeLayout) findViewById(R.id.frameSavedLayout);
        llMusicPlayer = (LinearLayout) findViewById(R.id.llMusicPlayer);
        llSlideImage = (LinearLayout) findViewById(R.id.llSlideImage);
        musicbar = (LinearLayout) findViewById(R.id.musicbar);
        seek_music_bar = (LinearLayout) findViewById(R.id.music_seek_bar);
        btnAddAudio = (Button) findViewById(R.id.btnAddAudio);


        llMusicPlayer.setVisibility(View.GONE);
        llSlideImage.setVisibility(View.GONE);
        musicbar.setVisibility(View.VISIBLE);


        imgMusic.setOnClickListener(this);
        imgTheme.setOnClickListener(this);
        imgFilter.setOnClickListener(this);
        imgTime.setOnClickListener(this);
        imgEdit.setOnClickListener(this);
        imgPlay.setOnClickListener(this);
        imgPreview.setOnClickListener(this);
        imgSticker.setOnClickListener(this);
        btnAddAudio.setOnClickListener(this);
        frm_layout.setOnClickListener(this);

        radioGroup.setOnCheckedChangeListener(this);
        llSticker = (FrameLayout) findViewById(R.id.llSticker);
        iv_sticker1 = (ImageView) findViewById(R.id.iv_sticker1);
        iv_sticker1.setOnClickListener(this);
        iv_sticker2 = (ImageView) findViewById(R.id.iv_sticker2);
        iv_sticker2.setOnClickListener(this);
        iv_sticker3 = (ImageView) findViewById(R.id.iv_sticker3);
        iv_sticker3.setOnClickListener(this);
        iv_sticker4 = (ImageView) findViewById(R.id.iv_sticker4);
        iv_sticker4.setOnClickListener(this);
        iv_sticker5 = (ImageView) findViewById(R.id.iv_sticker5);
        iv_sticker5.setOnClickListener(this);

        llAllSticker = (LinearLayout) findViewById(R.id.llAllSticker);
        GVSticker_1 = (GridView) findViewById(R.id.GVSticker_1);


        llAllFilter = (LinearLayout) findViewById(R.id.llAllFilter);
        GVFilter = (HorizontalListView) findViewById(R.id.GVFilter);

        llAllFrame = (LinearLayout) findViewById(R.id.llAllFrame);
        GVFrame = (HorizontalListView) findViewById(R.id.GVFrame);


        lllImagePosition = (LinearLayout) findViewById(R.id.lllImagePosition);


        // Pauses the music and drops the audio choice so neither carries over, then finishes this
        // screen.
        addimg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                } catch (Exception e) {
                }
                musicuri = null;
                finish();
            }
        });
        // Toggles the audio. Pausing also clears flag, so a running slide preview stops after its
        // current slide. Playing sets flag and restarts the preview thread before starting the
        // player and the seek-bar loop. This relies on audioplayer, which startMusic assigns.
        imgPlayAudio.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mediaPlayer.isPlaying()) {
                    flag = false;
                    imgPlayAudio.setImageResource(R.drawable.ic_movie_play);
                    int pos = mediaPlayer.getCurrentPosition();
                    audioplayer.setProgress(pos);
                    mediaPlayer.pause();


                } else {
                    flag = true;
                    startTimerThread();
                    mediaPlayer.start();
                    imgPlayAudio.setImageResource(R.drawable.ic_movie_pause);
                    startPlayProgressUpdater();


                }
            }
        });

        // Pauses the music, then runs CreateVideo on a background thread.
        forward.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                } catch (Exception e) {
                }
                new CreateVideo().execute();

            }
        });

        loadFFMpegBinary();

    }

    /// edit image
    public void initEditImage() {

        DGVPosition = (DynamicGridView) findViewById(R.id.DGVPosition);

        DGVPosition.setAdapter(new DynamicAdapter(VideoMakerActivity.this, image_uris, 2));
        System.out.println("CK-" + image_uris);
        System.out.println("CK-" +         image_uris.size());

        DGVPosition.setOnDragListener(new DynamicGridView.OnDragListener() {
            @Override
            public void onDragStarted(int position) {

                Log.e("position", "drag started at position " + position);
            }

            @Override
            public void onDragPositionsChanged(int oldPosition, int newPosition) {
                Log.d("drag position", String.format("drag item position changed from %d to %d", oldPosition, newPosition));
                if (DGVPosition.isEditMode()) {
                    DGVPosition.stopEditMode();
                }
                Collections.swap(image_uris, oldPosition, newPosition);
            }
        });

        DGVPosition.setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {

                DGVPosition.startEditMode(position);
                return true;
            }
        });
    }

    /**
     * Shows the music panel, then sets the music bar's visibility from musicuri.
     */
    public void getMusicLayout() {
        llMusicPlayer.setVisibility(View.VISIBLE);
        getMusic();
    }

    public void getSlideTimeLayout() {
        llSlideImage.setVisibility(View.VISIBLE);
    }

    public void getColorFilterLayout() {
        llAllFilter.setVisibility(View.VISIBLE);
        initColorEffect();
    }

    /**
     * Builds the effect list each time the panel opens. A tap shows the chosen overlay on the
     * preview and records its position. checkColor stays true from then on, even if entry 0 is
     * picked later, in which case CreateVideo overlays the transparent drawable.
     */
    private void initColorEffect() {
        ColorEffectList = new ArrayList<>();
        ColorEffectList.clear();
        ColorEffectList = setColorEffect();
        GVFilter.setAdapter(new Theme1_Adapter(this, ColorEffectList));

        GVFilter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                imgAllFrameColor.setImageResource(ColorEffectList.get(position).getFilterId());
                positioncolor = position;
                checkColor = true;

            }
        });
    }

    public void getMusic() {

        // The music bar shows only while an audio path is set.
        if (musicuri != null) {

            musicbar.setVisibility(View.VISIBLE);


        } else {

            musicbar.setVisibility(View.GONE);
        }

    }

    /**
     * Removes the pending seek-bar update so it cannot run on a released player, then releases the
     * player.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The creation dialog is cancelled if it is still showing, so it does not outlive the
        // activity window.
        if (pDialog != null && pDialog.isShowing())
            pDialog.cancel();
        handler.removeCallbacks(notification);
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    /**
     * Each tool button shows its own panel and hides the others, then removeBorder hides the
     * sticker controls.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back:

                // Opens a new picker on top of this screen; this activity is not finished.
                Intent image = new Intent(VideoMakerActivity.this, ImagePickerActivity.class);
                startActivity(image);

                break;

            // A tap on the empty canvas hides the controls of every sticker.
            case R.id.fram_layout:
                removeBorder();
                removeBorderForDone();

                break;
            case R.id.imgPlay:
                llAllFrame.setVisibility(View.GONE);
                llMusicPlayer.setVisibility(View.GONE);
                llSlideImage.setVisibility(View.GONE);
                llAllFilter.setVisibility(View.GONE);
                llAllSticker.setVisibility(View.GONE);
                lllImagePosition.setVisibility(View.GONE);
                // The parity of the tap count decides the action. Example: the first tap makes
                // playingv 1, which is odd, so the preview starts; a second tap makes it 2 and
                // clears flag. When the thread shows the last image it decrements playingv, so the
                // next tap lands on an odd value again and restarts the preview.
                playingv++;
                if (playingv % 2 == 0) {
                    flag = false;
                    imgPlay.setImageResource(R.drawable.ic_movie_play);
                } else {
                    flag = true;
                    startTimerThread();
                    imgPlay.setImageResource(R.drawable.ic_movie_pause);
                }
                removeBorder();
                break;

            case R.id.imgEdit:
                lllImagePosition.setVisibility(View.VISIBLE);
                llAllFrame.setVisibility(View.GONE);
                llMusicPlayer.setVisibility(View.GONE);
                llSlideImage.setVisibility(View.GONE);
                llAllFilter.setVisibility(View.GONE);
                llAllSticker.setVisibility(View.GONE);
                initEditImage();
                removeBorder();
                break;
            case R.id.imgMusic:
                imgMusic.setVisibility(View.VISIBLE);
                llAllFrame.setVisibility(View.GONE);
                lllImagePosition.setVisibility(View.GONE);
                llSlideImage.setVisibility(View.GONE);
                llAllFilter.setVisibility(View.GONE);
                llAllSticker.setVisibility(View.GONE);
                // count is the preview index that the timer thread reads and advances; it is
                // zeroed here.
                count = 0;
                getMusicLayout();
                removeBorder();

                break;
            case R.id.imgTime:
                getSlideTimeLayout();
                removeBorder();
                llAllFrame.setVisibility(View.GONE);
                llMusicPlayer.setVisibility(View.GONE);
                llAllFilter.setVisibility(View.GONE);
                llAllSticker.setVisibility(View.GONE);
                lllImagePosition.setVisibility(View.GONE);
                break;
            case R.id.imgTheme:
                llAllFrame.setVisibility(View.VISIBLE);
                llMusicPlayer.setVisibility(View.GONE);
                llSlideImage.setVisibility(View.GONE);
                llAllFilter.setVisibility(View.GONE);
                llAllSticker.setVisibility(View.GONE);
                lllImagePosition.setVisibility(View.GONE);


                // Rebuilt on each open. The listener below records the chosen position and sets
                // checkImage, which stays true after the first pick.
                dFrameList = new ArrayList<>();
                dFrameList.clear();
                dFrameList = setFrameArray();
                GVFrame.setAdapter(new Theme1_Adapter(this, dFrameList));

                GVFrame.setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        imgAllFrame.setImageResource(dFrameList.get(position).getFilterId());
                        positionFrame = position;

                        checkImage = true;
                    }
                });

                removeBorder();
                break;
            case R.id.imgSticker:
                llAllSticker.setVisibility(View.VISIBLE);
                llAllFrame.setVisibility(View.GONE);
                llMusicPlayer.setVisibility(View.GONE);
                llSlideImage.setVisibility(View.GONE);
                llAllFilter.setVisibility(View.GONE);
                lllImagePosition.setVisibility(View.GONE);
                removeBorder();
                break;
            case R.id.imgFilter:
                llAllFrame.setVisibility(View.GONE);
                llMusicPlayer.setVisibility(View.GONE);
                llSlideImage.setVisibility(View.GONE);
                llAllFilter.setVisibility(View.GONE);
                llAllSticker.setVisibility(View.GONE);
                lllImagePosition.setVisibility(View.GONE);

                getColorFilterLayout();

                removeBorder();

                break;
            // Each of the five sticker tabs swaps the grid's adapter and click listener to its own
            // list.
            case R.id.iv_sticker1:
                Sticker1();

                break;
            case R.id.iv_sticker2:
                Sticker2();
                break;

            case R.id.iv_sticker3:
                Sticker3();

                break;
            case R.id.iv_sticker4:
                Sticker4();

                break;
            case R.id.iv_sticker5:
                Sticker5();

                break;
            case R.id.goback:
                lllImagePosition.setVisibility(View.GONE);

                break;
            case R.id.btnAddAudio:
                // The button acts as Remove while music is attached, since startMusic sets that
                // text. Removing pauses playback, drops the path and releases the player; the
                // field keeps that released player until startMusic replaces it.
                if (musicuri != null) {
                    try {
                        if (mediaPlayer.isPlaying()) {
                            flag = false;
                            imgPlayAudio.setImageResource(R.drawable.ic_movie_play);
                            int pos = mediaPlayer.getCurrentPosition();
                            audioplayer.setProgress(pos);
                            mediaPlayer.pause();

                        }
                    } catch (Exception e) {
                    }
                    musicuri = null;
                    try {
                        mediaPlayer.release();
                    } catch (Exception e) {
                    }
                    musicbar.setVisibility(View.VISIBLE);
                    seek_music_bar.setVisibility(View.INVISIBLE);
                    imgPlay.setVisibility(View.VISIBLE);

                    btnAddAudio.setText("Add Audio");
                    audiopathtitle.setText("");
                } else {

                    // Before Android 6.0 the storage permission is granted at install, so the
                    // picker opens at once. Later versions check at runtime and request the
                    // permission when it is missing.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        intentMP3();
                    } else {
                        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            intentMP3();
                        } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            this.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                    MY_REQUEST_CODE);
                        }
                    }

                }


                break;
        }
    }

    /**
     * The pick result comes back to onActivityResult under LOAD_AUDIO_GALLARY. Playback is paused
     * while the picker is up.
     */
    public void intentMP3() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI), LOAD_AUDIO_GALLARY);
        try {

            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                imgPlayAudio.setImageResource(R.drawable.ic_movie_play);

            }
        } catch (Exception e) {
        }
    }

    /**
     * Releases any previous player and builds a prepared one for the path. The seek bar, title and
     * duration views are looked up here, so audioplayer and audiopathtitle stay null until this
     * has run once; CreateVideo reads audioplayer whenever musicuri is set. With start false the
     * track is only loaded and the button reads Remove; with true it plays and the seek-bar loop
     * starts.
     */
    public void startMusic(Uri playpath, boolean start) {

        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            // MediaPlayer.create returns null when the source cannot be prepared. The next call
            // then throws, and the catch below reports the failure.
            mediaPlayer = MediaPlayer.create(this, playpath);
            audioplayer = (SeekBar) findViewById(R.id.seekAudio);
            seekAudio2 = (SeekBar) findViewById(R.id.seekAudio2);
            audiopathtitle = (TextView) findViewById(R.id.audiopathtitle);
            txtDuration = (TextView) findViewById(R.id.txtDuration);
            // The bar's range is the track length in milliseconds, so its progress is a playback
            // position in ms; CreateVideo turns it into whole seconds.
            audioplayer.setMax(mediaPlayer.getDuration());
            finalTime = mediaPlayer.getDuration();
            startTime = mediaPlayer.getCurrentPosition();
            btnAddAudio.setText("Remove");

            if (start) {
                mediaPlayer.start();
                startPlayProgressUpdater();
                btnAddAudio.setText("Add Audio");
                audiopathtitle.setText("");
            }

            audioplayer.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return seekChange(view);
                }
            });
            // Shows the last path segment, so a path ending in /clip.mp3 shows clip.mp3.
            audiopathtitle.setText(new File(playpath.toString()).getName());

            musicbar.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            // On any failure the audio choice is dropped, so a later video is made without music.
            e.printStackTrace();
            mediaPlayer.release();
            Toast.makeText(getApplicationContext(), "Music load failed...Try Agian !!", Toast.LENGTH_SHORT).show();
            musicuri = null;
            audiopathtitle.setText("");
            mediaPlayer.stop();
        }
    }

    /**
     * While the track plays, this seeks the player to the bar and returns false so the SeekBar
     * still moves its thumb. When paused it returns true, consuming the touch so the bar cannot
     * drift from the player's position.
     */
    private boolean seekChange(View view) {
        if (mediaPlayer.isPlaying()) {
            SeekBar sb = (SeekBar) view;
            mediaPlayer.seekTo(sb.getProgress());
            return false;
        }
        return true;
    }

    /**
     * Sets the bar to the current position and, while the track plays, posts a runnable that calls
     * this again one second later, making a once-a-second loop. The loop ends at the first tick
     * after playback stops. Errors, such as a null bar before any music is loaded, are swallowed.
     */
    public void startPlayProgressUpdater() {
        try {

            audioplayer.setProgress(mediaPlayer.getCurrentPosition());
        } catch (Exception e) {
        }
        try {
            if (mediaPlayer.isPlaying()) {
                notification = new Runnable() {
                    @Override
                    public void run() {
                        startPlayProgressUpdater();
                        try {
                            startTime = mediaPlayer.getCurrentPosition();
                            // Seconds within the minute: total seconds minus whole minutes in
                            // seconds. Example: 75,400 ms gives 75 - 60 = 15, shown as "01:15";
                            // 65,000 ms gives 5, padded to "01:05". The minutes always get a
                            // leading 0.
                            long seconds = TimeUnit.MILLISECONDS.toSeconds(startTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(startTime));
                            if (seconds < 10) {
                                txtDuration.setText("" + String.format("0%d:0%d",
                                        TimeUnit.MILLISECONDS.toMinutes(startTime),
                                        seconds));
                            } else {
                                txtDuration.setText("" + String.format("0%d:%d",
                                        TimeUnit.MILLISECONDS.toMinutes(startTime),
                                        seconds));
                            }
                        } catch (Exception e) {
                        }
                    }
                };
                handler.postDelayed(notification, 1000);
            } else {
                mediaPlayer.pause();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Two results are handled, both only on RESULT_OK. A new image list replaces image_uris and
     * may be null if the extra is absent. A picked audio track has its file path stored in
     * musicuri before the ringtone cutter opens. The audio itself is loaded later, in onResume,
     * from the file the cutter saves.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_OK) {
            if (requestCode == INTENT_REQUEST_GET_IMAGES) {
                image_uris = intent.getParcelableArrayListExtra("image_uris");
                if (image_uris != null) {
                    System.out.println("CK-" + image_uris);
                }

            } else {

                if (requestCode == LOAD_AUDIO_GALLARY) {
                    try {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            imgPlayAudio.setImageResource(R.drawable.ic_movie_play);
                        }
                    } catch (Exception e) {
                    }
                    Log.d("Switch Audio Case", "Start");
                    musicuri = getRealPathFromURI(intent.getData());
                    Log.d("File Audio--" + musicuri, "Select File" + musicuri);
                    Log.d("Activity Audio select", "Start");
                    startActivity(new Intent(VideoMakerActivity.this, RingEditActivity.class));

                    try {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            imgPlayAudio.setImageResource(R.drawable.ic_movie_play);
                        }
                    } catch (Exception e) {
                    }

                }
            }
       }
        super.onActivityResult(requestCode, resultCode, intent);
    }


    /**
     * Only the five known buttons change slideSecond; any other id leaves it as it was.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Seconds each image is shown
        switch (checkedId) {

            case R.id.button2:
                slideSecond = 2;
                break;
            case R.id.button1:
                slideSecond = 1;
                break;
            case R.id.button3:
                slideSecond = 3;
                break;
            case R.id.button4:
                slideSecond = 4;
                break;
            case R.id.button5:
                slideSecond = 5;
                break;
        }

    }


    /**
     * Looks up the file path for a content URI by querying the DATA column. loadInBackground runs
     * the query on the calling thread. Only the first row is read, and a cursor with no rows makes
     * getString throw.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Audio.Media.DATA};
        CursorLoader loader = new CursorLoader(getApplicationContext(), contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
        cursor.moveToFirst();
        String result = cursor.getString(column_index);
        cursor.close();
        return result;
    }

    // Slideshow preview: shows the next image every slideSecond seconds
    public void startTimerThread() {

        Log.i("TIMER", "START");
        // A run still asleep (paused and played again, or started by the other play button) is
        // ended first, so only one thread moves count.
        if (thread != null) {
            thread.interrupt();
            try {
                thread.join();
            } catch (InterruptedException e) {
            }
        }
        // Resumes from GllobalItem.CountValue, the last index shown, so a paused preview continues
        // where it stopped. Example with 3 images and slideSecond 2: it shows image 0, sleeps 2 s,
        // sets count to 1 and shows image 1, and so on until it shows image 2 and resets the play
        // icon. After the next sleep count reaches 3, flag is cleared and CountValue goes back to
        // 0.
        count = GllobalItem.CountValue;
        thread = new Thread() {
            @Override
            public void run() {

                while (flag) {
                    // Views may only be changed on the UI thread, so each slide is posted there.
                    // The runnable reads count when it runs, which is well before the sleep below
                    // ends.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.v("Image Set", "Start");
                            imgPreview.setImageURI(SELECTPATH.get(count));
                            GllobalItem.CountValue = count;

                            // On the last slide the icon returns to play and playingv is stepped
                            // back, so the next tap on imgPlay counts as a start.
                            if (count + 1 == ImagePickerActivity.mSelectedImages.size()) {
                                Log.e("in run imageset", "in run imageset");
                                imgPlay.setImageResource(R.drawable.ic_movie_play);
                                playingv--;
                            }

                        }

                    });

                    try {
                        Log.w("In TRY METHOD", "TRY");
                        Thread.sleep(slideSecond * 1000);
                        count = count + 1;
                        // Reaching the list size ends the loop and rewinds the stored index, so
                        // the next play starts from the first image.
                        if (count == ImagePickerActivity.mSelectedImages.size()) {
                            flag = false;
                            GllobalItem.CountValue = 0;
                        }
                        Log.d("Image Change", "value" + count);
                    } catch (InterruptedException e) {
                        // An interrupt, sent when a new run starts, ends this thread at once
                        // instead of moving to the next slide.
                        Log.w("In CATCH METHOD", "CATCH");

                        e.printStackTrace();
                        return;
                    }

                }
            }
        };
        thread.start();


    }

    /**
     * Same pass as removeBorder, but over the ids in AllId: sticker controls are hidden and views
     * that are ImageViews are set GONE.
     */
    private void removeBorderForDone() {

        for (int i = 0; i < AllId.size(); i++) {
            View ssView = frm_layout.findViewById(AllId.get(i));
            if (ssView instanceof StickerImageView) {
                ((StickerImageView) ssView).setControlItemsHidden(true);
            }
            if (ssView instanceof ImageView) {
                ((ImageView) ssView).setVisibility(View.GONE);
            }
        }

    }

    /**
     * Walks every recorded sticker id in frm_layout. StickerImageViews get their controls hidden,
     * and any view that is an ImageView is set GONE. An id that is not found returns null, which
     * fails both instanceof tests and is skipped.
     */
    private void removeBorder() {
        for (int i = 0; i < stickerviewId.size(); i++) {
            View ssView = frm_layout.findViewById(stickerviewId.get(i));
            if (ssView instanceof StickerImageView) {
                ((StickerImageView) ssView).setControlItemsHidden(true);
            }
            if (ssView instanceof ImageView) {
                ((ImageView) ssView).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Writes the bitmap as a full-quality JPEG in the app folder on external storage, creating the
     * folder if needed, and returns the path. The name joins the current time with a random number
     * from 0 to 9999. The media scan is requested before the write, and write errors are only
     * printed; the path is returned either way.
     */
    private String SaveImage(Bitmap finalBitmap) {

        File myDir = new File(Environment.getExternalStorageDirectory()
                .toString() + "/" + Utils.AppFolder);
        if (!myDir.exists()) {
            myDir.mkdirs();
        }


        String n = new SimpleDateFormat("hh_mm_ss_dd_MM_yyyy").format(new Date());
        Random generator = new Random();
        int n1 = 10000;
        n1 = generator.nextInt(n1);
        String fname = "Image-" + n + "_" + n1 + ".jpg";
        File file = new File(myDir, fname);
        MediaScannerConnection.scanFile(VideoMakerActivity.this, new String[]{file.getAbsolutePath()}, null, null);

        try {
            FileOutputStream out = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        }


        return file.toString();
    }

    /**
     * super finishes the activity by default. The music is then paused and musicuri cleared so it
     * does not carry into a new session.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        musicuri = null;
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                imgPlayAudio.setImageResource(R.drawable.ic_movie_play);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Drags the touched view vertically. Example: with topMargin 100 and a press at raw Y 300,
     * _yDelta is 200; moving to 350 sets topMargin to 150, which keeps the grabbed point under the
     * finger. The view must use FrameLayout.LayoutParams, and the x offset is recorded but not
     * applied.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        final int X = (int) motionEvent.getRawX();
        final int Y = (int) motionEvent.getRawY();
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) view
                        .getLayoutParams();
                _xDelta = X - lParams.leftMargin;
                _yDelta = Y - lParams.topMargin;
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view
                        .getLayoutParams();
                layoutParams.topMargin = Y - _yDelta;
                layoutParams.bottomMargin = -50;
                view.setLayoutParams(layoutParams);
                break;
        }
        snaptext_layout.invalidate();
        return true;
    }

    /**
     * Returns a new bitmap with bmp1's size and config, drawing bmp1 and then bmp2 at the
     * top-left, so bmp2 covers bmp1 wherever it is opaque. The inputs are not changed. CreateVideo
     * scales both to 640x640 first, so they line up.
     */
    private Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, new Matrix(), null);
        canvas.drawBitmap(bmp2, new Matrix(), null);
        return bmOverlay;
    }


    /**
     * Four drawables per sticker category. Grid positions 0 to 3 index into these lists, so each
     * list must be filled before its matching Sticker method runs.
     */
    private void setArraylistForSticker1() {
        stickerList = new ArrayList<Integer>();
        stickerList.add(R.drawable.sticker1_1);
        stickerList.add(R.drawable.sticker1_2);
        stickerList.add(R.drawable.sticker1_3);
        stickerList.add(R.drawable.sticker1_4);
    }

    private void setArraylistForSticker2() {
        stickerList2 = new ArrayList<Integer>();
        stickerList2.add(R.drawable.sticker2_1);
        stickerList2.add(R.drawable.sticker2_2);
        stickerList2.add(R.drawable.sticker2_3);
        stickerList2.add(R.drawable.sticker2_4);
    }

    private void setArraylistForSticker3() {
        stickerList3 = new ArrayList<Integer>();
        stickerList3.add(R.drawable.sticker3_1);
        stickerList3.add(R.drawable.sticker3_2);
        stickerList3.add(R.drawable.sticker3_3);
        stickerList3.add(R.drawable.sticker3_4);
    }

    private void setArraylistForSticker4() {
        stickerList4 = new ArrayList<Integer>();
        stickerList4.add(R.drawable.sticker4_1);
        stickerList4.add(R.drawable.sticker4_2);
        stickerList4.add(R.drawable.sticker4_3);
        stickerList4.add(R.drawable.sticker4_4);
    }

    private void setArraylistForSticker5() {
        stickerList5 = new ArrayList<Integer>();
        stickerList5.add(R.drawable.sticker5_1);
        stickerList5.add(R.drawable.sticker5_2);
        stickerList5.add(R.drawable.sticker5_3);
        stickerList5.add(R.drawable.sticker5_4);
    }

    /**
     * Fills the sticker grid from stickerList5. A tap makes a StickerImageView for the chosen
     * drawable, gives it a random id that is recorded in stickerviewId, hides the controls of the
     * other stickers, adds it to frm_layout and closes the panel. Tapping the sticker later shows
     * its controls again.
     */
    private void Sticker5() {
        stickerAdapter = new StickerAdapter(this, stickerList5);
        GVSticker_1.setAdapter(stickerAdapter);
        GVSticker_1.setOnItemClickListener(new OnItemClickListener() {

            @Override
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                sticker = new StickerImageView(VideoMakerActivity.this, onTouchSticker);
                stickerId1 = stickerList5.get(position);
                sticker.setImageResource(stickerId1);

                Random rand = new Random();
                view_id = rand.nextInt();
                if (view_id < 0) {
                    // v - 2v equals -v, so a negative id becomes its positive value: -37 - (-74) =
                    // 37.
                    view_id = view_id - view_id * 2;
                }
                sticker.setId(view_id);
                stickerviewId.add(view_id);

                sticker.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((StickerImageView) view).setControlItemsHidden(false);
                    }
                });


                // removeBorder runs before addView, so only earlier stickers have their controls
                // hidden and the new one keeps its default state.
                removeBorder();
                frm_layout.addView(sticker);

                llAllSticker.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Same as Sticker5, but for stickerList4. The grid's listener is replaced, so only the most
     * recently opened category adds stickers.
     */
    private void Sticker4() {
        stickerAdapter = new StickerAdapter(this, stickerList4);
        GVSticker_1.setAdapter(stickerAdapter);
        GVSticker_1.setOnItemClickListener(new OnItemClickListener() {

            @Override
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                sticker = new StickerImageView(VideoMakerActivity.this, onTouchSticker);
                stickerId1 = stickerList4.get(position);
                sticker.setImageResource(stickerId1);

                Random rand = new Random();
                view_id = rand.nextInt();
                if (view_id < 0) {
                    view_id = view_id - view_id * 2;
                }
                sticker.setId(view_id);
                stickerviewId.add(view_id);

                sticker.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((StickerImageView) view).setControlItemsHidden(false);
                    }
                });


                removeBorder();
                frm_layout.addView(sticker);

                llAllSticker.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Same as Sticker5, but for stickerList3.
     */
    private void Sticker3() {
        stickerAdapter = new StickerAdapter(this, stickerList3);
        GVSticker_1.setAdapter(stickerAdapter);
        GVSticker_1.setOnItemClickListener(new OnItemClickListener() {

            @Override
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                sticker = new StickerImageView(VideoMakerActivity.this, onTouchSticker);
                stickerId1 = stickerList3.get(position);
                sticker.setImageResource(stickerId1);

                Random rand = new Random();
                view_id = rand.nextInt();
                if (view_id < 0) {
                    view_id = view_id - view_id * 2;
                }
                sticker.setId(view_id);
                stickerviewId.add(view_id);

                sticker.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((StickerImageView) view).setControlItemsHidden(false);
                    }
                });


                removeBorder();
                frm_layout.addView(sticker);

                llAllSticker.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Same as Sticker5, but for stickerList2.
     */
    private void Sticker2() {
        stickerAdapter = new StickerAdapter(this, stickerList2);
        GVSticker_1.setAdapter(stickerAdapter);
        GVSticker_1.setOnItemClickListener(new OnItemClickListener() {

            @Override
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                sticker = new StickerImageView(VideoMakerActivity.this, onTouchSticker);
                stickerId1 = stickerList2.get(position);
                sticker.setImageResource(stickerId1);

                Random rand = new Random();
                view_id = rand.nextInt();
                if (view_id < 0) {
                    view_id = view_id - view_id * 2;
                }
                sticker.setId(view_id);
                stickerviewId.add(view_id);

                sticker.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((StickerImageView) view).setControlItemsHidden(false);
                    }
                });


                removeBorder();
                frm_layout.addView(sticker);

                llAllSticker.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Same as Sticker5, but for stickerList. onCreate calls it, so this is the category the grid
     * shows first.
     */
    private void Sticker1() {
        stickerAdapter = new StickerAdapter(this, stickerList);
        GVSticker_1.setAdapter(stickerAdapter);
        GVSticker_1.setOnItemClickListener(new OnItemClickListener() {

            @Override
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                sticker = new StickerImageView(VideoMakerActivity.this, onTouchSticker);
                stickerId1 = stickerList.get(position);
                sticker.setImageResource(stickerId1);

                Random rand = new Random();
                view_id = rand.nextInt();
                if (view_id < 0) {
                    view_id = view_id - view_id * 2;
                }
                sticker.setId(view_id);
                stickerviewId.add(view_id);

                sticker.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((StickerImageView) view).setControlItemsHidden(false);
                    }
                });


                removeBorder();
                frm_layout.addView(sticker);

                llAllSticker.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Renders the slideshow frames off the UI thread, then starts FFmpeg from onPostExecute on the
     * UI thread. fileIndex is the number for the next saved frame, and check is true only while
     * the first image is handled.
     */
    private class CreateVideo extends AsyncTask< String, String, String > {

        int fileIndex;
        boolean check;
        private int secondAudio;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(VideoMakerActivity.this);
            pDialog.setTitle("Creating Video..");
            pDialog.setCancelable(false);
            pDialog.show();

            // Audio start in whole seconds, taken from the seek bar: 45,800 ms becomes 45. This
            // needs audioplayer to have been bound by startMusic.
            if (musicuri != null) {
                secondAudio = audioplayer.getProgress();

                secondAudio = secondAudio / 1000;

            }
            check = true;
        }

        @Override
        protected String doInBackground(String... strings) {

            // Each image is decoded at ARGB_8888, stretched to 640x640 without keeping its aspect
            // ratio, given the color effect if one was chosen and then the frame on top, and
            // saved. Each URI's string must be a readable file path; decodeFile returns null
            // otherwise, and createScaledBitmap then throws.
            for (int imagePosition = 0; imagePosition < image_uris.size(); imagePosition++) {

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bitmap = BitmapFactory.decodeFile(image_uris.get(imagePosition).toString(), options);

                Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap, 640, 640, false);
                Bitmap composite = null;

                if (checkColor) {

                    Bitmap rawPicture = BitmapFactory.decodeResource(context.getResources(), ColorEffectList.get(positioncolor).getFilterId());
                    rawPicture = Bitmap.createScaledBitmap(rawPicture, 640, 640, false);
                    composite = overlay(bitmap1, rawPicture);
                }
                if (checkImage) {

                    // The frame is drawn after the effect, so it sits on top of it.
                    Bitmap rawPicture = BitmapFactory.decodeResource(context.getResources(), dFrameList.get(positionFrame).getFilterId());
                    rawPicture = Bitmap.createScaledBitmap(rawPicture, 640, 640, false);

                    if (composite != null) {
                        composite = overlay(composite, rawPicture);
                    } else {
                        composite = overlay(bitmap1, rawPicture);
                    }
                } else {

                    // With no overlay chosen, the scaled image is saved as it is.
                    if (composite == null) {

                        composite = bitmap1;

                    }

                }

                // The first image is saved twice
                if (check)
                    fileIndex = imagePosition;
                // With 3 images, image 0 goes to indexes 0 and 1, then image 1 to 2 and image 2 to
                // 3. That gives four frames numbered without a gap, as FFmpeg's numbered input
                // pattern needs.
                Utils.SaveImage(composite, fileIndex);
                fileIndex++;

                if (check) {
                    Utils.SaveImage(composite, fileIndex);
                    fileIndex++;

                }
                // From now on fileIndex carries on from the previous write, not from imagePosition.
                check = false;


            }

            return null;
        }

        /**
         * Runs on the UI thread after all frames are saved. It closes the dialog, builds the paths
         * for the numbered frames and a time-stamped output file, and starts FFmpeg with or
         * without the audio input.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pDialog.dismiss();

            String inputConvertedImages, outputVideo;
            // The timestamp goes down to seconds, so runs in different seconds get different
            // output names.
            String n = new SimpleDateFormat("HH_mm_ss_yyyy_MM_dd").format(new Date());

            inputConvertedImages = Utils.RootPath + "/" + Utils.AppFolder + "/" + Utils.ImageFolder + "/image_%d.jpg";
            outputVideo = Utils.RootPath + "/" + Utils.AppFolder + "/" + Utils.VideoFolder + "/Video_" + n + ".mp4";

            System.out.println("CK-" + inputConvertedImages);
            Log.e("img", inputConvertedImages);
            System.out.println("CK-" + outputVideo);
            if (musicuri != null) {

                // "-r 1/slideSecond" gives each input image slideSecond seconds, and "fps=25"
                // repeats frames to a 25 fps output. For example, with slideSecond 3 and 4 frame
                // files the video lasts 12 s, and the doubled first image shows for 6 s. The music
                // starts where its seek bar stands.
                String[] command = {"-y", "-r",  "1" + "/" + slideSecond, "-i",
                       inputConvertedImages, "-ss", String.valueOf(secondAudio), "-i", musicuri, "-c:v", "libx264", "-vf", "fps=25", "-pix_fmt", "yuv420p", outputVideo};

                CreateVideoImage(command);

            } else {

                // Same as the music variant, but without the audio input. "-y" lets FFmpeg
                // overwrite an existing output of the same name.
                String[] command = {"-y", "-r",  "1" + "/" + slideSecond, "-i",
                        inputConvertedImages,  "-c:v", "libx264", "-vf", "fps=25", "-pix_fmt", "yuv420p", outputVideo};

                CreateVideoImage(command);

            }
        }
    }

}
