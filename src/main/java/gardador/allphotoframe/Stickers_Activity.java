/*
 * Loads the sticker categories once from DbHelper and builds one ViewPager page per category, each
 * a Stickers_Fragment given that category's id. Tab titles come from the category names in the
 * same order. The screen reuses the frames layout for its back view, pager and tabs.
 */
package gardador.allphotoframe;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import gardador.allphotoframe.DbHelper.DbHelper;
import gardador.allphotoframe.Fragments.Stickers_Fragment;
import gardador.allphotoframe.Model.Category_Model;
import gardador.allphotoframe.base.BaseActivity;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

/**
 * The sticker picker: one tab per sticker category. The tapped sticker's PATH goes back to the
 * editor from Stickers_Fragment.
 */
public class Stickers_Activity extends BaseActivity {
    ImageView IvBack;
    DbHelper dbHelper;
    List<Category_Model> StickersCategoryList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeFullScreen();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        setContentView(R.layout.activity_frames);

        dbHelper = new DbHelper(this);
        // The list must be filled before the adapter is set, since getCount, getItem and
        // getPageTitle all read it. An empty list gives a pager with no pages and no tabs.
        StickersCategoryList = dbHelper.GetStickersCategoryList();
        IvBack = findViewById(R.id.IvBack);
        ViewPager pager = findViewById(R.id.pager);
        TabLayout tabs = findViewById(R.id.tabs);
        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        // The tabs are linked to the pager before the adapter exists. TabLayout picks up the
        // adapter once setAdapter is called, creating one tab per page with its getPageTitle text.
        tabs.setupWithViewPager(pager);
        pager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager()));

        IvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without setting a result, so the editor's onActivityResult sees a
                // result that is not RESULT_OK and returns early.
                Stickers_Activity.super.onBackPressed();
            }
        });
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            Stickers_Fragment stickers_fragment = new Stickers_Fragment();
            // The category id is set before the fragment is returned, so each page lists only that
            // category's stickers.
            stickers_fragment.setCategory_id(StickersCategoryList.get(i).getId());
            return stickers_fragment;
        }

        @Override
        public int getCount() {
            return StickersCategoryList.size();
        }

        public CharSequence getPageTitle(int position) {
            // Tab text is the category name at the same index, which the editor test checks as
            // "Shapes" then "Badges".
            return StickersCategoryList.get(position).getName();
        }
    }
}
