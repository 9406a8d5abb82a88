/*
 * Shows the user's saved creations, read as history entries from the database, in a two-column
 * grid. Each entry points at a file path. Cells whose file exists load it with Glide, as an
 * animated GIF when the name ends in .gif and as a still bitmap otherwise, and open a full-screen
 * dialog on tap. The dialog can share the file through a content URI, open Glob.acc_link, or set
 * the file as wallpaper. Back, from the key or the icon, returns to a new MainActivity.
 */
package gardador.allphotoframe;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import gardador.allphotoframe.DbHelper.DbHelper;
import gardador.allphotoframe.Model.History_Model;
import gardador.allphotoframe.base.BaseActivity;
import gardador.allphotoframe.server_data.Glob;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class History_Activity extends BaseActivity {
    Context context;
    DbHelper dbHelper;
    /**
     * History entries in display order. getItemCount treats null as an empty grid.
     */
    List<History_Model> list = null;
    RecyclerView RvItems;
    Adapter adapter;
    ImageView IvBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeFullScreen();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        setContentView(R.layout.activity_history);
        Init();
        // ClickListeners must run after Init, because Init is what looks up IvBack.
        ClickListeners();
    }

    @Override public void onBackPressed() {
        Intent intent = new Intent(History_Activity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void Init() {
        try {
            context = History_Activity.this;
            dbHelper = new DbHelper(this);
            RvItems = findViewById(R.id.RvItems);
            IvBack = findViewById(R.id.IvBack);
            RvItems.setLayoutManager(new GridLayoutManager(context, 2));
            list = new ArrayList<>();
            list = dbHelper.GetAllHistoryList();
            adapter = new Adapter();
            RvItems.setAdapter(adapter);
        } catch (Exception e) {
            Log.d("TAG", "INIT Exp:\n" + e.getMessage());
        }
    }

    private void ClickListeners() {
        try {
            IvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Calls this activity's own override, so the icon and the back key both go to
                    // MainActivity.
                    onBackPressed();
                }
            });
        } catch (Exception e) {
            Log.d("TAG", "ClickListeners Exp:\n" + e.getMessage());
        }
    }

    public class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {
        @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated against the parent without being attached; RecyclerView attaches
            // it itself.
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.history_row_item, parent, false));
        }

        @Override public void onBindViewHolder(ViewHolder holder, int position) {
            // Entries whose file is no longer on disk keep their cell, with no image and no click
            // listener, also when the cell was recycled from another entry.
            File file = new File(list.get(position).getImage());
            if (file.exists()) {
                // The extension match is exact and case-sensitive, so a file ending in .GIF loads
                // as a still bitmap.
                if (getFileExtension(file).equals(".gif")) {
                    Glide.with(context)
                            .asGif()
                            .load(file)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.IvThumbnail);
                } else {
                    Glide.with(context)
                            .asBitmap()
                            .load(file)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.IvThumbnail);
                }
                // Each bind sets a new listener that captures this entry's file, replacing any
                // listener left on a recycled cell.
                holder.IvThumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        openimagedialog(file);
                    }
                });
            } else {
                // Clearing also cancels any Glide load still pending for this view.
                Glide.with(context).clear(holder.IvThumbnail);
                holder.IvThumbnail.setOnClickListener(null);
            }
        }

        @Override public int getItemCount() {
            if (list == null) {
                return 0;
            } else {
                return list.size();
            }
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView IvThumbnail;

            public ViewHolder(View view) {
                super(view);
                IvThumbnail = view.findViewById(R.id.IvThumbnail);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {

                    }
                });
            }
        }

        private void openimagedialog(File f) {
            final Dialog builder = new Dialog(History_Activity.this, android.R.style.Theme_Translucent);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            double height = displaymetrics.heightPixels * 1;
            // Multiplying by 1 keeps the full pixel size, so the dialog window is sized to cover
            // the whole display.
            double width = displaymetrics.widthPixels * 1;
            builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
            builder.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            builder.setContentView(R.layout.activity_full_screen_view);
            builder.getWindow().setLayout((int) width, (int) height);
            builder.setCanceledOnTouchOutside(true);
            ImageView iv_image = builder.findViewById(R.id.iv_image);
            // The authority is the package name plus .fileprovider and has to match the provider's
            // declared authority. FileProvider throws IllegalArgumentException for a file outside
            // its configured paths.
            Uri Photo = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", f);
            iv_image.setImageURI(Photo);
            builder.show();

            LinearLayout LinShareall = builder.findViewById(R.id.linShareall);
            LinShareall.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    String shareBody = " Created with : \n https://play.google.com/store/apps/details?id=anitech.allphotoframes";
                    Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", f);
                    // Sends the file as a content URI stream, with a text body, through a chooser
                    // so the user picks the receiving app.
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("image/*");
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(sharingIntent, "Share Image Using"));
                }
            });

            LinearLayout LinShareDelete = builder.findViewById(R.id.linShareDelete);
            LinShareDelete.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    try {
                        // Opens Glob.acc_link in whatever app handles the view intent. If no app
                        // can, ActivityNotFoundException is caught and a toast is shown.
                        Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Glob.acc_link));
                        startActivity(rateIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(History_Activity.this, "You don't have Google Play installed OR Internet connection", Toast.LENGTH_LONG).show();
                    }
                }
            });

            LinearLayout linShareMoreApps = builder.findViewById(R.id.linShareMoreApps);
            linShareMoreApps.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    // Sets the chosen file as the device wallpaper.
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                    try {
                        // Decodes the file through its file URI. A read failure lands in the outer
                        // catch, which says so.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(f));
                        if (bitmap != null) {
                            try {
                                // A failure while applying the bitmap is reported here, separately
                                // from a failure to decode it.
                                wallpaperManager.setBitmap(bitmap);
                                Toast.makeText(History_Activity.this, "Wallpaper set Successfully !!", Toast.LENGTH_LONG).show();
                            } catch (IOException e) {
                                History_Activity.this.showSnackbar("Something went wrong !!");
                            }
                        } else {
                            // getBitmap can return null without throwing, and that case gets its
                            // own message.
                            History_Activity.this.showSnackbar("Your bitmap object is null !!");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        History_Activity.this.showSnackbar("Something went wrong !!");
                    }
                }
            });
        }
    }

    /**
     * Returns the part of the name from the last dot, dot included: "frame_3.gif" gives ".gif". A
     * null or missing file gives "". A name with no dot also gives "": lastIndexOf returns -1,
     * substring(-1) throws, and the catch returns "". The method is static, so it needs no
     * activity instance.
     */
    public static String getFileExtension(File file) {
        if (file == null) {
            return "";
        }
        try {
            if (!file.exists()) {
                return "";
            }
            String name = file.getName();
            return name.substring(name.lastIndexOf("."));
        } catch (Exception unused) {
            return "";
        }
    }
}
