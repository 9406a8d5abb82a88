/*
 * Loads one image file named by the starting intent, shows it, and lets the user pick a filter
 * from a horizontal strip of previews before saving. onCreate reads PATH and Type and loads the
 * bitmap with Glide. On success, PrepareRecyclerView sets up the adapter and prepareThumbnail
 * builds the previews on a background thread. Tapping a preview runs its filter on a fresh copy of
 * originalImage, shows the result in IvImage and keeps a further copy in finalImage. Apply moves
 * the source file into the app folder and records it in history when the move works. It then
 * writes finalImage as a PNG and opens FinalPreview_Activity two seconds later.
 */
package gardador.allphotoframe;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import gardador.allphotoframe.DbHelper.DbHelper;
import gardador.allphotoframe.Utility.Globals;
import gardador.allphotoframe.base.BaseActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zomato.photofilters.FilterPack;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.utils.ThumbnailItem;
import com.zomato.photofilters.utils.ThumbnailsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Filters_Activity extends BaseActivity {

    static {
        // The filter library's processors need this native library, so it is loaded once, when the
        // class is initialised and before any filter can run.
        System.loadLibrary("NativeImageProcessor");
    }

    Context context;
    /**
     * Stays empty unless onCreate finds extras; with no extras, file also stays null.
     */
    String Path = "";
    private File file;
    /**
     * In Apply, 1 gives the moved copy a .png name and any other value gives it a .gif name; the
     * value is also passed on to the preview screen.
     */
    int Type;
    DbHelper dbHelper;
    /**
     * The decoded bitmap is kept unchanged; every filter tap copies it, so filters never stack on
     * one another.
     */
    public Bitmap originalImage;
    public List<ThumbnailItem> thumbnailItemList;
    private RecyclerView recycler_view;
    ThumbnailsAdapter adapter;
    /**
     * The working copy that a filter is run on.
     */
    public Bitmap filteredImage;
    /**
     * A further copy of filteredImage, and the bitmap that exportPicture writes.
     */
    public Bitmap finalImage;
    ImageView IvImage, IvBack, IvApply;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeFullScreen();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        setContentView(R.layout.activity_filters);
        InitProgressDialog();
        Init();
        ClickListeners();
        // Without extras nothing is loaded, so finalImage stays null and Apply is ignored.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Path = extras.getString("PATH", "");
            // Defaults to 1 when the extra is absent.
            Type = extras.getInt("Type", 1);
            file = new File(Path);
            showLoading("Loading");
            Glide.with(this)
                    .asBitmap()
                    .load(file)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            hideLoading();
                            Log.d("TAG", "onException");
                            // Returning true marks the failure as handled, so Glide sets no error
                            // drawable on IvImage; only the loading dialog is closed.
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            Log.d("TAG", "onResourceReady");
                            PrepareRecyclerView(resource);
                            hideLoading();
                            // Returning true stops Glide from putting the bitmap into IvImage
                            // itself; the UI step in prepareThumbnail sets it once the previews
                            // are ready.
                            return true;
                        }
                    }).into(IvImage);

        }
    }

    /**
     * Called once per successful load, and it is the only place that sets up the adapter and list.
     * Until it has run, finalImage is null and Apply does nothing.
     */
    public void PrepareRecyclerView(Bitmap resource) {
        originalImage = resource;
        finalImage = resource;
        recycler_view.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        // Converts 8 dp to pixels for this screen; for example, at a density of 2.0 it gives 8 *
        // 2.0 = 16 px.
        int spacingInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        recycler_view.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
        // A new empty list, so getItemCount reports 0 until the background pass refills it.
        thumbnailItemList = new ArrayList<>();
        adapter = new ThumbnailsAdapter();
        recycler_view.setAdapter(adapter);
        prepareThumbnail(resource);
    }

    private void Init() {
        context = this;
        recycler_view = findViewById(R.id.recycler_view);
        dbHelper = new DbHelper(context);
        IvImage = findViewById(R.id.IvImage);
        IvBack = findViewById(R.id.IvBack);
        IvApply = findViewById(R.id.IvApply);
    }

    private void ClickListeners() {

        IvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideLoading();
                finish();
            }
        });

        IvApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalImage == null)
                    return;

                IvApply.startAnimation(AnimationUtils.loadAnimation(context, R.anim.scale_up));

                showLoading("Loading");
                File myDir = new File(Globals.APP_FOLDER_PATH);
                if (!myDir.exists())
                    myDir.mkdirs();

                File targetLocation;
                if (Type == 1) {
                    // The extension follows Type only; the bytes are moved as they are, not
                    // re-encoded.
                    targetLocation = new File(myDir, (System.currentTimeMillis() + ".png"));
                } else {
                    targetLocation = new File(myDir, (System.currentTimeMillis() + ".gif"));
                }

                File sourceLocation = file;
                boolean moved = false;

                Log.d("TAG", "sourceLocation: " + sourceLocation);
                Log.d("TAG", "targetLocation: " + targetLocation);

                try {

                    // This moves the source file itself out of its original location. The history
                    // row below is written only when the move worked.
                    moved = sourceLocation.renameTo(targetLocation);

                    if (moved) {
                        Log.d("TAG", "Move file successful.");
                    } else {
                        Log.d("TAG", "Move file failed.");
                    }

                } catch (NullPointerException e1) {
                    e1.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ContentValues cv = new ContentValues();
                cv.put("image", targetLocation.getPath());
                // The stored path is the target location, which matches the file only after a
                // successful move. The snackbar appears only when InsertData also returns true.
                boolean b = moved && dbHelper.InsertData(cv, "TblHistory");
                if (b) {
                    showSnackbar("Downloaded");
                }

                // Runs whether or not the move worked, and exports finalImage, the filtered
                // bitmap, to a second file.
                saveImage();
            }

        });
    }

    public void saveImage()

    {
        // When requestPermission returns false, exportPicture is not called and hideLoading is not
        // called here, so the dialog stays shown.
        if (requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            try {
                exportPicture();
            } catch (IOException e) {
                hideLoading();
                Log.d("TAG", "exportPicture IOException :\n" + e.getMessage());
            }
        }
    }

    public void exportPicture() throws IOException {
        // In this file, the only caller is Apply, which returns early while finalImage is null, so
        // the bitmap is set here.
        Bitmap myBitmap = finalImage;
        // Make sure the app folder exists.
        File myDir = new File(Globals.APP_FOLDER_PATH);
        if (!myDir.exists())
            myDir.mkdirs();
        // The pattern gives eight date digits, an underscore and six time digits, to the second.
        // If a file of that name already exists, createNewFile returns false, nothing is written
        // and the dialog is not hidden.
        @SuppressLint("SimpleDateFormat") final File imageFile = new File(myDir, new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".png");
        try {
            if (imageFile.createNewFile()) {
                try {
                    FileOutputStream fos = new FileOutputStream(imageFile);
                    // PNG is lossless, so the quality value of 100 has no effect. Only a
                    // successful compress schedules the preview.
                    if (myBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                        fos.flush();
                        // The Handler is created on the main thread, from the click, so the
                        // preview opens there 2000 ms later; the loading dialog stays up until
                        // then.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                Intent i = new Intent(Filters_Activity.this, FinalPreview_Activity.class);
                                i.putExtra("PATH", imageFile.getPath());
                                i.putExtra("Type", Type);
                                startActivity(i);
                            }
                        }, 2000);
                    }
                    // Reached whether compress succeeded or not.
                    fos.close();
                } catch (IOException e) {
                    hideLoading();
                    Log.d("TAG", "TEMP FRAME FILE EXP:\n" + e.getMessage());
                }
            }
        } catch (IOException ex) {
            hideLoading();
            Log.d("TAG", "Fragment Frames File Create exp:\n" + ex.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        // Hides the loading dialog before the default back handling finishes the screen.
        hideLoading();
        super.onBackPressed();
    }

    public class ThumbnailsAdapter extends RecyclerView.Adapter<ThumbnailsAdapter.MyViewHolder> {

        /**
         * The position whose label gets the selected colour. It starts at 0, which is the
         * unfiltered first item.
         */
        public int selectedIndex = 0;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView IvThumbnail;
            TextView TvFilterName;

            public MyViewHolder(View itemView) {
                super(itemView);
                IvThumbnail = itemView.findViewById(R.id.thumbnail);
                TvFilterName = itemView.findViewById(R.id.filter_name);
                // A tap on the whole row finds its item through getAdapterPosition. Unlike the
                // thumbnail listener, it leaves selectedIndex unchanged.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Makes a fresh mutable ARGB_8888 copy, so the filter never changes
                        // originalImage and each tap starts from the unfiltered image.
                        filteredImage = originalImage.copy(Bitmap.Config.ARGB_8888, true);
                        IvImage.setImageBitmap(thumbnailItemList.get(getAdapterPosition()).filter.processFilter(filteredImage));
                        finalImage = filteredImage.copy(Bitmap.Config.ARGB_8888, true);
                    }
                });
            }
        }


        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.thumbnail_list_item, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
            final ThumbnailItem thumbnailItem = thumbnailItemList.get(position);
            holder.IvThumbnail.setImageBitmap(thumbnailItem.image);
            // A new listener is set on every bind and captures this position. notifyDataSetChanged
            // then rebinds all rows so the label colours follow selectedIndex.
            holder.IvThumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filteredImage = originalImage.copy(Bitmap.Config.ARGB_8888, true);
                    IvImage.setImageBitmap(thumbnailItemList.get(position).filter.processFilter(filteredImage));
                    finalImage = filteredImage.copy(Bitmap.Config.ARGB_8888, true);
                    selectedIndex = position;
                    notifyDataSetChanged();
                }

            });
            holder.TvFilterName.setText(thumbnailItem.filterName);
            // Only the row at selectedIndex gets the selected colour; every other row is reset to
            // normal on rebind.
            if (selectedIndex == position)
                holder.TvFilterName.setTextColor(ContextCompat.getColor(context, R.color.filter_label_selected));
            else
                holder.TvFilterName.setTextColor(ContextCompat.getColor(context, R.color.filter_label_normal));
        }

        @Override
        public int getItemCount() {
            // The list is null until PrepareRecyclerView has run.
            if (thumbnailItemList == null)
                return 0;
            return thumbnailItemList.size();

        }
    }


    /**
     * Builds the thumbnails off the UI thread. The list that the adapter reads is cleared and
     * refilled on the main thread, together with the notify.
     */
    public void prepareThumbnail(final Bitmap bitmap) {
        Runnable r = new Runnable() {
            public void run() {
                // ThumbnailsManager is used through static calls, so its list is cleared first to
                // keep thumbs from an earlier load out. The unfiltered item is added first, so it
                // sits at index 0, which matches the starting selectedIndex.
                ThumbnailsManager.clearThumbs();
                // add normal bitmap first
                ThumbnailItem thumbnailItem = new ThumbnailItem();
                thumbnailItem.image = bitmap;
                thumbnailItem.filterName = getString(R.string.filter_normal);
                ThumbnailsManager.addThumb(thumbnailItem);
                // Each filter in the pack adds one item after the unfiltered one, in the pack's
                // order.
                List<Filter> filters = FilterPack.getFilterPack(Filters_Activity.this);
                for (Filter filter : filters) {
                    ThumbnailItem tI = new ThumbnailItem();
                    tI.image = bitmap;
                    tI.filter = filter;
                    tI.filterName = filter.getName();
                    ThumbnailsManager.addThumb(tI);
                }
                // Runs on this worker thread because it processes every added item. Only the
                // returned list is handed to the UI thread.
                final List<ThumbnailItem> thumbs = ThumbnailsManager.processThumbs(Filters_Activity.this);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        thumbnailItemList.clear();
                        thumbnailItemList.addAll(thumbs);
                        adapter.notifyDataSetChanged();
                        IvImage.setImageBitmap(bitmap);
                    }
                });
            }
        };
        // Each call starts a new thread, and its result reaches the adapter through runOnUiThread.
        new Thread(r).start();
    }

    @SuppressLint("InlinedApi")
    private int hideSystemBars() {
        // ORs together the flags for an immersive full-screen layout with the status and
        // navigation bars hidden. With IMMERSIVE_STICKY, the bars reappear only briefly after a
        // swipe.
        return View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
    }

}
