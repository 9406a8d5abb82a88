/*
 * Reads the frame category, type and indices from the launching intent and loads that category's
 * still or GIF list from DbHelper. It shows the chosen entry in IvFrame over IvPhoto inside
 * RelPicture. Photo, sticker and frame choices come back through onActivityResult, keyed by three
 * request codes. Stickers and texts are both wrapped by AddSticker and tracked in stickerRefList,
 * so their border and close views can be hidden while RelPicture is drawn into a bitmap. A still
 * frame gives one such bitmap; a GIF gives one per frame of the GIF.
 */
package gardador.allphotoframe;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gardador.allphotoframe.DbHelper.DbHelper;
import gardador.allphotoframe.Fragments.TextEditorDialogFragment;
import gardador.allphotoframe.Model.Frame_Model;
import gardador.allphotoframe.Model.StickerRefModel;
import gardador.allphotoframe.Utility.Globals;
import gardador.allphotoframe.base.BaseActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.gifencoder.AnimatedGifEncoder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The editor: the chosen frame of a category (Type 1 still, Type 2 GIF) over a photo the user
 * picks, with stickers and texts on top. Save writes the picture under the app folder's temp/
 * and opens Filters_Activity with its PATH and the Type.
 */
public class EditImageActivity extends BaseActivity {
    /**
     * Request codes that onActivityResult uses to tell apart a photo pick, a sticker pick and a
     * frame change.
     */
    static final int PICK_IMAGE = 1, PICK_STICKER = 2, CHANGE_FRAME = 3;
    Context context;
    DbHelper dbHelper;
    /**
     * The defaults hold when the intent carries no extras. SelectedFrameIndex must be within the
     * loaded list, or list.get in ShowFrame throws. SelectedCategoryIndex is only passed on to
     * Frames_Activity as INDEX.
     */
    public int Type = 1, FrameCategoryId = 0, SelectedCategoryIndex = 0, SelectedFrameIndex = 0;
    List<Frame_Model> list;
    RelativeLayout RelPicture;
    ImageView IvPhoto, IvFrame;
    Button BtnPhoto, BtnSticker, BtnText, BtnFrame, BtnSave;
    /**
     * Holds one entry per sticker or text now on the picture. The close view removes the matching
     * entry, so the list names exactly the marks that SavePicture must hide.
     */
    List<StickerRefModel> stickerRefList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeFullScreen();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        setContentView(R.layout.activity_edit_image);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Type = extras.getInt("Type", 1);
            FrameCategoryId = extras.getInt("FrameCategoryId", 0);
            SelectedCategoryIndex = extras.getInt("SelectedCategoryIndex", 0);
            SelectedFrameIndex = extras.getInt("SelectedFrameIndex", 0);
        }
        // Init must run first: ShowFrame reads list and IvFrame, and ClickListeners needs the
        // buttons that Init finds.
        Init();
        ClickListeners();
        ShowFrame();
    }

    private void Init() {
        context = this;
        dbHelper = new DbHelper(context);
        RelPicture = findViewById(R.id.RelPicture);
        IvPhoto = findViewById(R.id.IvPhoto);
        IvFrame = findViewById(R.id.IvFrame);
        BtnPhoto = findViewById(R.id.BtnPhoto);
        BtnSticker = findViewById(R.id.BtnSticker);
        BtnText = findViewById(R.id.BtnText);
        BtnFrame = findViewById(R.id.BtnFrame);
        BtnSave = findViewById(R.id.BtnSave);
        // The picture is a square as wide as the screen.
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        RelPicture.getLayoutParams().height = size.x;
        // Same lists, in the same order, as the grids that sent SelectedFrameIndex.
        list = Type == 1 ? dbHelper.GetFrameModelList(FrameCategoryId) : dbHelper.GetGIFModelList(FrameCategoryId);
        // The change-frame button is hidden for GIF frames, so CHANGE_FRAME results only arrive
        // while Type is 1.
        BtnFrame.setVisibility(Type == 1 ? View.VISIBLE : View.GONE);
    }

    private void ShowFrame() {
        String image = list.get(SelectedFrameIndex).getImage();
        if (Type == 1) {
            // asBitmap gives IvFrame a bitmap drawable, and asGif gives it a GifDrawable. SaveGif
            // casts the drawable to GifDrawable, so the branch taken here must match the Type used
            // when saving.
            Glide.with(this).asBitmap().load(image).diskCacheStrategy(DiskCacheStrategy.ALL).into(IvFrame);
        } else {
            Glide.with(this).asGif().load(image).diskCacheStrategy(DiskCacheStrategy.ALL).into(IvFrame);
        }
    }

    private void ClickListeners() {
        BtnPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any app that provides images can answer. The chosen image's URI comes back as
                // data.getData() under PICK_IMAGE.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });
        BtnSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(context, Stickers_Activity.class), PICK_STICKER);
            }
        });
        BtnText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextEditorDialogFragment.show(EditImageActivity.this).setOnTextEditorListener(new TextEditorDialogFragment.TextEditor() {
                    @Override
                    public void onDone(String inputText, int colorCode, Typeface Font) {
                        // A text becomes a plain TextView at 36 sp in the chosen colour and font.
                        // AddSticker then frames it exactly like an image sticker.
                        TextView TvText = new TextView(context);
                        TvText.setText(inputText);
                        TvText.setTextColor(colorCode);
                        TvText.setTypeface(Font);
                        TvText.setTextSize(36);
                        AddSticker(TvText);
                    }
                });
            }
        });
        BtnFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Frames_Activity.class);
                intent.putExtra("INDEX", SelectedCategoryIndex);
                startActivityForResult(intent, CHANGE_FRAME);
            }
        });
        BtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SavePicture();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen or a result without data leaves the editor unchanged for all three
        // request codes. This covers the sticker picker's back button, which finishes without
        // setting a result.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == PICK_IMAGE) {
            // Glide loads the URI asynchronously, so IvPhoto stays as it was until the image
            // arrives.
            Glide.with(this).load(data.getData()).into(IvPhoto);
        } else if (requestCode == PICK_STICKER) {
            // Decoded at once: the next pick writes over the same file.
            ImageView IvSticker = new ImageView(context);
            IvSticker.setImageBitmap(BitmapFactory.decodeFile(data.getStringExtra("PATH")));
            AddSticker(IvSticker);
        } else if (requestCode == CHANGE_FRAME) {
            // Keeps the current index if the extra is absent, then reloads IvFrame from the same
            // list.
            SelectedFrameIndex = data.getIntExtra("SelectedFrameIndex", SelectedFrameIndex);
            ShowFrame();
        }
    }

    /**
     * Puts a sticker or a text on the picture with a border and a close view over it; the close
     * view removes it and a drag moves it.
     */
    private void AddSticker(View content) {
        final RelativeLayout sticker = new RelativeLayout(context);
        // 12 dp in pixels. It pads the content on all sides and, halved, pads the close view's
        // left and right.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        // The generated id lets the border's alignment rules refer to the content.
        content.setId(View.generateViewId());
        sticker.addView(content);
        GradientDrawable outline = new GradientDrawable();
        outline.setStroke(2, Color.WHITE);
        View border = new View(context);
        border.setBackground(outline);
        // The border takes the content's bounds.
        RelativeLayout.LayoutParams borderParams = new RelativeLayout.LayoutParams(0, 0);
        // Adds four alignment rules, so a border with zero size stretches to the content's left,
        // top, right and bottom edges.
        for (int rule : new int[]{RelativeLayout.ALIGN_LEFT, RelativeLayout.ALIGN_TOP, RelativeLayout.ALIGN_RIGHT, RelativeLayout.ALIGN_BOTTOM}) {
            borderParams.addRule(rule, content.getId());
        }
        // Views added later draw on top. The border is drawn over the content, and the close view,
        // added next with no rules, sits over the content's top-left corner.
        sticker.addView(border, borderParams);
        TextView close = new TextView(context);
        close.setText("X");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.RED);
        close.setPadding(padding / 2, 0, padding / 2, 0);
        sticker.addView(close);

        // Keeps only the border and close views, because those are what SetStickerMarksVisibility
        // hides and shows.
        final StickerRefModel stickerRefModel = new StickerRefModel();
        stickerRefModel.borderView = border;
        stickerRefModel.closeView = close;
        stickerRefList.add(stickerRefModel);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the whole container, content included, and drops its entry so later
                // saves no longer touch it.
                RelPicture.removeView(sticker);
                stickerRefList.remove(stickerRefModel);
            }
        });
        sticker.setOnTouchListener(new View.OnTouchListener() {
            // The offset between the view's position and the finger is captured on ACTION_DOWN and
            // reused for every ACTION_MOVE.
            float dX, dY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    // With the view at x 100 and the finger at raw x 140, dX is −40. A move to raw
                    // x 170 then puts the view at 130, so it follows the finger by the same 30 px.
                    dX = v.getX() - event.getRawX();
                    dY = v.getY() - event.getRawY();
                } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    v.setX(event.getRawX() + dX);
                    v.setY(event.getRawY() + dY);
                }
                // Returning true for every event, ACTION_DOWN included, keeps the MOVE events
                // coming to this container.
                return true;
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        RelPicture.addView(sticker, params);
    }

    /**
     * Writes the picture as shown, without the stickers' borders and close views: a PNG for
     * Type 1, an animated GIF for Type 2.
     */
    private void SavePicture() {
        // IvFrame has no drawable until Glide's load finishes. Rendering or the GifDrawable cast
        // would have nothing to work on before then.
        if (IvFrame.getDrawable() == null) {
            showSnackbar("The frame is still loading");
            return;
        }
        File dir = new File(Globals.APP_FOLDER_PATH + Globals.TEMP_FOLDER_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The current time in milliseconds names the file, so each save writes a new file rather
        // than overwriting an earlier one.
        File file = new File(dir, System.currentTimeMillis() + (Type == 1 ? ".png" : ".gif"));
        // The marks are hidden before any rendering. The finally block shows them again even when
        // writing fails.
        SetStickerMarksVisibility(View.INVISIBLE);
        // Try-with-resources closes the stream before Filters_Activity is started on the file.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            if (Type == 1) {
                RenderPicture().compress(Bitmap.CompressFormat.PNG, 100, fos);
            } else {
                SaveGif(fos);
            }
        } catch (IOException e) {
            Log.d("TAG", "SavePicture Exp:\n" + e.getMessage());
            // On failure the filter screen is not opened, but the finally block still restores the
            // marks.
            return;
        } finally {
            SetStickerMarksVisibility(View.VISIBLE);
        }
        Intent intent = new Intent(context, Filters_Activity.class);
        intent.putExtra("PATH", file.getPath());
        intent.putExtra("Type", Type);
        startActivity(intent);
    }

    private void SetStickerMarksVisibility(int visibility) {
        for (StickerRefModel stickerRefModel : stickerRefList) {
            stickerRefModel.borderView.setVisibility(visibility);
            stickerRefModel.closeView.setVisibility(visibility);
        }
    }

    private Bitmap RenderPicture() {
        // The bitmap takes RelPicture's laid-out size, so it needs a layout pass first;
        // createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(RelPicture.getWidth(), RelPicture.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws RelPicture's children in order: the photo, the frame, then each sticker container.
        RelPicture.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * One picture for each frame of the GIF frame, each over the same photo, stickers and text.
     */
    private void SaveGif(OutputStream out) {
        GifDrawable gif = (GifDrawable) IvFrame.getDrawable();
        // A duplicate leaves the drawable's own buffer position untouched. Rewind makes the copy
        // read the GIF from its first byte.
        ByteBuffer buffer = gif.getBuffer().duplicate();
        buffer.rewind();
        byte[] data = new byte[buffer.remaining()];
        buffer.get(data);
        // A separate decoder walks the frames, so the animation state of the GifDrawable on screen
        // is not disturbed.
        StandardGifDecoder decoder = new StandardGifDecoder(new GifBitmapProvider(Glide.get(context).getBitmapPool()));
        decoder.read(data);
        AnimatedGifEncoder encoder = new AnimatedGifEncoder();
        encoder.start(out);
        // A repeat count of 0 makes the encoded GIF loop without end.
        encoder.setRepeat(0);
        // One output picture is written per source frame, so a 3-frame GIF gives 3 pictures. Each
        // advance moves to the next frame, the first call landing on frame 0. Its delay is copied,
        // and its bitmap briefly replaces IvFrame so RenderPicture draws it under the same photo
        // and stickers.
        for (int i = 0; i < decoder.getFrameCount(); i++) {
            decoder.advance();
            encoder.setDelay(decoder.getNextDelay());
            IvFrame.setImageBitmap(decoder.getNextFrame());
            encoder.addFrame(RenderPicture());
        }
        encoder.finish();
        // Puts the GifDrawable back so the screen animates again and a later save finds a
        // GifDrawable to cast.
        IvFrame.setImageDrawable(gif);
    }
}
