/*
 * Lets the user pick a sticker from a three-column grid and returns the chosen image to the
 * calling activity as a PNG file. Init loads the stickers for category_id from DbHelper once, so
 * setCategory_id must be called before the view is created. A tap copies the cell's rendered
 * bitmap into temp/temp_sticker.png under Globals.APP_FOLDER_PATH and stores that file in the
 * shared file field. Only then does it call onStickerSelected through sticker_interface, which
 * points at this fragment. That method reads file, sets RESULT_OK with the path, and finishes the
 * host activity.
 */
package gardador.allphotoframe.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import gardador.allphotoframe.DbHelper.DbHelper;
import gardador.allphotoframe.Interfaces.Sticker_Interface;
import gardador.allphotoframe.Model.Sticker_Model;
import gardador.allphotoframe.R;
import gardador.allphotoframe.Utility.Globals;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Stickers_Fragment extends Fragment implements Sticker_Interface {
    RecyclerView RvItems;
    /**
     * Set from getActivity() in Init; used as the Glide context and for setResult.
     */
    public Activity context;
    private int category_id = 0;
    private DbHelper dbHelper;
    /**
     * Reassigned to the same temp path on every tap and read by onStickerSelected, so it must be
     * set before that call.
     */
    public File file;
    /**
     * Null until Init runs; getItemCount treats null as no items.
     */
    public List<Sticker_Model> list;
    Sticker_Interface sticker_interface;

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_stickers, viewGroup, false);
    }

    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        Init(view);
    }

    private void Init(View view) {
        this.context = getActivity();
        this.dbHelper = new DbHelper(this.context);
        this.RvItems = view.findViewById(R.id.RvItems);
        // Three columns, and no cell size is set by code here, so the row layout decides each
        // image's size.
        this.RvItems.setLayoutManager(new GridLayoutManager(this.context, 3));
        this.list = new ArrayList();
        // The empty list is replaced right away; the query uses category_id as it stands when the
        // view is created.
        this.list = this.dbHelper.GetStickerModelList(this.category_id);
        StickerAdapter stickerAdapter = new StickerAdapter();
        this.sticker_interface = this;
        this.RvItems.setAdapter(stickerAdapter);
    }

    /**
     * Needs file to be set by a tap first; it returns RESULT_OK with the path under "PATH"
     * and closes the host activity.
     */
    public void onStickerSelected() {
        Intent intent = new Intent();
        intent.putExtra("PATH", this.file.getPath());
        // The result must be set before finish() so that the calling activity receives it.
        this.context.setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ViewHolder> {

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView IvStickerImage;
            ProgressBar progressBar;

            ViewHolder(View view) {
                super(view);
                this.IvStickerImage = view.findViewById(R.id.IvStickerImage);
                this.progressBar = view.findViewById(R.id.progress);
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Enables the view's drawing cache so getDrawingCache returns the image as
                        // currently rendered; it can return null, for example when the view has
                        // zero size.
                        ViewHolder.this.IvStickerImage.setDrawingCacheEnabled(true);
                        Bitmap drawingCache = ViewHolder.this.IvStickerImage.getDrawingCache();
                        if (drawingCache != null) {
                            // Creates the temp folder if it does not exist yet, then reuses one
                            // fixed file name, so each pick replaces the previous one.
                            File file = new File(Globals.APP_FOLDER_PATH + "temp/");
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            Stickers_Fragment.this.file = new File(file, "temp_sticker.png");
                            // The old file is deleted because createNewFile returns false when the
                            // file already exists, which would skip saving.
                            if (Stickers_Fragment.this.file.exists()) {
                                Stickers_Fragment.this.file.delete();
                            }
                            try {
                                // If createNewFile returns false, nothing is written and no
                                // message is shown.
                                if (Stickers_Fragment.this.file.createNewFile()) {
                                    try {
                                        // Quality is ignored for PNG. The stream is closed before
                                        // the result is reported, only if compression succeeded.
                                        FileOutputStream out = new FileOutputStream(Stickers_Fragment.this.file);
                                        boolean saved = drawingCache.compress(Bitmap.CompressFormat.PNG, 100, out);
                                        out.close();
                                        if (saved) {
                                            // Goes through sticker_interface, which Init set to
                                            // this fragment, so onStickerSelected sees the file
                                            // just written.
                                            Stickers_Fragment.this.sticker_interface.onStickerSelected();
                                        }
                                    } catch (IOException e) {
                                        Log.d("TAG", "TEMP FRAME FILE EXP:\n" + e.getMessage());
                                        Toast.makeText(Stickers_Fragment.this.context, "Something went wrong !!", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (IOException e) {
                                // Reached when the file cannot be created, for example if the
                                // folder could not be made.
                                Log.d("TAG", "Fragment Frames File Create exp:\n" + e.getMessage());
                                Toast.makeText(Stickers_Fragment.this.context, "Something went wrong !!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
        }

        /**
         * Every holder gets its own click listener here, which reads its own image view when
         * tapped.
         */
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sticker_row_item, viewGroup, false));
        }

        public void onBindViewHolder(final ViewHolder viewHolder, int position) {
            // Unlike the frame grids, this bind has no try/catch, so an exception thrown while
            // building the request is not caught in this method.
            Glide.with(Stickers_Fragment.this.context).asBitmap().load(Stickers_Fragment.this.list.get(position).getImage()).diskCacheStrategy(DiskCacheStrategy.ALL).listener(new RequestListener<Bitmap>() {
                public boolean onLoadFailed(GlideException glideException, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    // A failed load keeps the spinner showing.
                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                    return false;
                }

                public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    // Returning false lets Glide set the bitmap into the view.
                    viewHolder.progressBar.setVisibility(View.GONE);
                    return false;
                }
            }).into(viewHolder.IvStickerImage);
        }

        public int getItemCount() {
            // Guards against a null list before Init or from the database.
            if (Stickers_Fragment.this.list == null) {
                return 0;
            }
            return Stickers_Fragment.this.list.size();
        }
    }
}
