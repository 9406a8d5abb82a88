/*
 * Opens one category's frames in a pager with a single tab. The category is chosen by position in
 * the category list loaded from the database, and that position comes from the INDEX extra. The
 * adapter builds one Frames_Fragment for that category's id and index. The back icon runs the
 * inherited back handling.
 */
package gardador.allphotoframe;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import gardador.allphotoframe.DbHelper.DbHelper;
import gardador.allphotoframe.Fragments.Frames_Fragment;
import gardador.allphotoframe.Model.Category_Model;
import gardador.allphotoframe.base.BaseActivity;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class Frames_Activity extends BaseActivity {
    Context context;
    ImageView IvBack;
    DbHelper dbHelper;
    List<Category_Model> FramesCategoryList;
    /**
     * Position in FramesCategoryList of the category to show.
     */
    public int SelectedCategoryIndex = 0;
    private TabLayout tabs;
    ViewPager pager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeFullScreen();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        setContentView(R.layout.activity_frames);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getInt returns 0 when INDEX is missing, which selects the first category.
            SelectedCategoryIndex = bundle.getInt("INDEX", 0);
        }

        context = Frames_Activity.this;
        dbHelper = new DbHelper(this);
        // SelectedCategoryIndex must be a valid position in this list, because getItem looks up the
        // category id by it.
        FramesCategoryList = dbHelper.GetFrameCategoryList();
        IvBack = findViewById(R.id.IvBack);
        ViewPager pager = findViewById(R.id.pager);
        TabLayout tabs = findViewById(R.id.tabs);
        tabs.setTabMode(TabLayout.MODE_FIXED);
        // Links the tab strip to the pager, so the tab's title comes from getPageTitle.
        tabs.setupWithViewPager(pager);
        SectionsPagerAdapter adapter = new SectionsPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        pager.setCurrentItem(SelectedCategoryIndex);

        IvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Frames_Activity.super.onBackPressed();
            }
        });
    }

    private int hideSystemBars() {
        // OR-combines the flags for sticky immersive full screen: the status and navigation bars
        // are hidden, and the layout is drawn behind them and kept stable.
        return View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        List<Fragment> list = new ArrayList<>();
        List<String> TitleList = new ArrayList<>();

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Keeps fragments and titles in two parallel lists at matching positions.
         */
        public void AddFragment(Fragment fragment, String title) {
            list.add(fragment);
            TitleList.add(title);
        }

        @Override
        public Fragment getItem(int i) {
            Frames_Fragment frames_fragment = new Frames_Fragment();
            // Ignores the page index i and always builds the fragment for the selected category.
            // Because getCount returns 1, the pager only asks for i = 0.
            frames_fragment.setCategory_id(FramesCategoryList.get(SelectedCategoryIndex).getId());
            frames_fragment.setCategory_index(SelectedCategoryIndex);
            return frames_fragment;
        }

        @Override
        public int getCount() {
            return 1;
        }

        public CharSequence getPageTitle(int position) {
            return "Frames";
        }
    }
}
