/*
 * Full-screen image pager. It takes the URL array and the start index from the intent extras,
 * builds one ImageView per page and loads each image through the shared image cache.
 */
package com.braravio.utils.view;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.braravio.trainingday.R;
import com.braravio.utils.TDUtils;
import com.braravio.utils.view.core.TDToolBarActivity;

/**
 * 图片浏览：从 pic_index 开始翻看 pic_url_list 中的图片
 */
public class PictureListActivity extends TDToolBarActivity {

    String[] picUrlList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_list);
        initToolBar(true);

        picUrlList = getIntent().getStringArrayExtra("pic_url_list");
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager_picture_list);
        viewPager.setAdapter(new PictureAdapter());
        // pic_index defaults to 0, the first picture.
        viewPager.setCurrentItem(getIntent().getIntExtra("pic_index", 0));
    }

    class PictureAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The pic_url_list extra must be present; its length is the page count.
            return picUrlList.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setTag(picUrlList[position]);
            TDUtils.IMAGE_CACHE.get(picUrlList[position], imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are removed when the pager drops them and rebuilt when they come back into
            // range.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object is the view itself, so identity is the match.
            return view == object;
        }
    }
}
