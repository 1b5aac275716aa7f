/*
 * Shows a swipeable chooser of two plan cards, and tapping a card saves its plan type and opens
 * LWIndexActivity. The back key and the toolbar home button open the same screen without saving a
 * type. setupPager narrows the ViewPager to 85% of the screen width and turns off child clipping
 * so neighbouring cards show beside the current one. PlanPagerAdapter builds cards from the
 * parallel arrays and reuses detached PlanCardHolder objects. PageChangeListener updates the two
 * indicator dots and slides the pager sideways using the x position recorded once layout is done.
 */
package evvarel.flatstomach.absworkout.fatburning.activity;

import android.content.Intent;
import android.os.Build;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylalor.thirtydaylib.base.BaseActivity;
import com.cylalor.thirtydaylib.utils.ActionFileUtils;
import com.cylalor.thirtydaylib.utils.SpUtil;
import com.obrobex.funnyad.effects.DisplayUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import evvarel.flatstomach.absworkout.fatburning.LWIndexActivity;
import evvarel.flatstomach.absworkout.fatburning.R;

public class IntroductionActivity extends BaseActivity {

  private ViewPager viewPager;
  private RelativeLayout pagerContainer;
  private RelativeLayout firstDot;
  private RelativeLayout secondDot;
  private boolean fromMainActivity = false;

  /**
   * Entries at the same index across these four arrays describe one card, and getCount uses
   * planTypes.length, so the arrays must keep matching lengths.
   */
  private final int[] titleIds = {R.string.aq, R.string.af};
  private final int[] colorIds = {R.color.el, R.color.dx};
  private final int[] imageIds = {R.drawable.n, R.drawable.o};
  /**
   * The value saved for a card, so tapping the second card stores 2, not 1.
   */
  private final int[] planTypes = {0, 2};

  /**
   * Holders move from activeHolders to recycledHolders in destroyItem, and instantiateItem takes
   * one back before inflating a new card.
   */
  private Map<Integer, PlanCardHolder> activeHolders = new HashMap<>();
  private Map<Integer, PlanCardHolder> recycledHolders = new HashMap<>();
  /**
   * Stays -1 until the posted runnable reads the pager's x after layout, and onPageScrolled adds
   * its shift to this base.
   */
  private float initialX = -1;

  @Override
  public String getScreenName() {
    return "PLAN选择页面";
  }

  @Override
  public int getLayoutId() {
    return R.layout.a5;
  }

  @Override
  public void initViews() {
    viewPager = (ViewPager) this.findViewById(R.id.wf);
    pagerContainer = (RelativeLayout) findViewById(R.id.w9);
    firstDot = (RelativeLayout) findViewById(R.id.io);
    secondDot = (RelativeLayout) findViewById(R.id.ip);
  }

  @Override
  public void setupPager() {
    useDefaultStatusBar = false;
    // Stores this flag as true each time the chooser is set up.
    SpUtil.putBoolean(this, "new_user_main_planselect", true);

    // Read here so goToIndex can pass the same flag on to LWIndexActivity.
    fromMainActivity = getIntent().getBooleanExtra("EXTRA_FROM_MAIN_ACTIVITY", false);
    RelativeLayout.LayoutParams layoutParams =
        new RelativeLayout.LayoutParams(
            (int) (DisplayUtils.getScreenWidth(this) * 0.85f),
            (int) (DisplayUtils.getScreenHeight(this) * 1.0f));
    // Both the pager and its parent need clipping turned off, or the neighbouring cards outside
    // the 85% width would be cut off.
    viewPager.setClipChildren(false);
    pagerContainer.setClipChildren(false);
    viewPager.setLayoutParams(layoutParams);
    viewPager.setAdapter(new PlanPagerAdapter());
    viewPager.setOffscreenPageLimit(2);
    viewPager.setPageMargin(1);

    // Touches on the container area outside the narrowed pager are passed to the pager, so swipes
    // that start beside the card still turn pages.
    pagerContainer.setOnTouchListener(
        new View.OnTouchListener() {
          @Override
          public boolean onTouch(View v, MotionEvent event) {
            return viewPager.dispatchTouchEvent(event);
          }
        });

    viewPager.addOnPageChangeListener(new PageChangeListener());
    // Posted so that getX runs after the first layout pass, when the pager has its final position.
    viewPager.post(
        new Runnable() {
          @Override
          public void run() {
            initialX = viewPager.getX();
          }
        });

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Window window = getWindow();
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.setStatusBarColor(getResources().getColor(R.color.cx));
    }
  }

  @Override
  public void setupToolbar() {
    if (toolbar != null) {
      getSupportActionBar().setTitle("");
      toolbar.setNavigationIcon(R.drawable.jf);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        goToIndex();
        break;
      default:
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  class PlanPagerAdapter extends PagerAdapter {

    public PlanPagerAdapter() {
      super();
    }

    @Override
    public int getCount() {
      return planTypes.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
      // instantiateItem returns the holder as the page key, so a page matches the holder whose
      // rootView it is.
      return view == ((PlanCardHolder) o).rootView;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
      PlanCardHolder holder = null;

      // recover or initialize a holder
      Iterator<Map.Entry<Integer, PlanCardHolder>> iterator = recycledHolders.entrySet().iterator();
      // Takes any one recycled holder, and a new card is inflated only when none is left.
      if (iterator.hasNext()) {
        holder = iterator.next().getValue();
      }

      if (holder == null) {
        holder = new PlanCardHolder(container);
      } else {
        recycledHolders.remove(holder.position);
      }

      // set holder content

      if (position < imageIds.length) {
        holder.image.setImageResource(imageIds[position]);
      }

      if (position < titleIds.length) {
        holder.titleView.setText(getString(titleIds[position]));
      }

      if (position < colorIds.length) {
        holder.container.setBackgroundColor(getResources().getColor(colorIds[position]));
      }

      holder.container.setOnClickListener(
          new View.OnClickListener() {

            @Override
            public void onClick(View v) {
              // position is final and captured by the listener, so each click saves the type of
              // the card it was built for.
              if (position < planTypes.length) {
                ActionFileUtils.savePlanType(IntroductionActivity.this, planTypes[position]);
                goToIndex();
              }
            }
          });

      // 初始化完毕,添加至ViewPager
      container.addView(holder.rootView);
      // 在此保存Holder
      activeHolders.put(holder.position, holder);
      return holder;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      PlanCardHolder holder = (PlanCardHolder) object;
      activeHolders.remove(holder.position);
      container.removeView(holder.rootView);
      // The detached holder is kept so the next instantiateItem can reuse its view.
      recycledHolders.put(holder.position, holder);
    }
  }

  public class PlanCardHolder {

    public int position;
    public View rootView;
    public ImageView image;
    public TextView titleView;
    public RelativeLayout container;

    PlanCardHolder(ViewGroup parent) {
      rootView =
          LayoutInflater.from(IntroductionActivity.this).inflate(R.layout.ft, parent, false);

      image = (ImageView) rootView.findViewById(R.id.ih);
      titleView = (TextView) rootView.findViewById(R.id.ro);
      container = (RelativeLayout) rootView.findViewById(R.id.d5);
    }
  }

  public class PageChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageSelected(int position) {
      if (firstDot != null && secondDot != null) {
        // With only two pages, any position other than 0 highlights the second dot.
        if (position == 0) {
          firstDot.setBackground(getResources().getDrawable(R.drawable.cw));
          secondDot.setBackground(getResources().getDrawable(R.drawable.cx));
        } else {
          firstDot.setBackground(getResources().getDrawable(R.drawable.cx));
          secondDot.setBackground(getResources().getDrawable(R.drawable.cw));
        }
      }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      // scrollDelta is the free space right of the pager. With a container 1000 px wide, a pager
      // 850 px wide and a 50 px margin it is 100, so halfway from the first page the pager moves
      // to initialX + 50, and on the last page it sits at initialX + 100, lining up the last card
      // with the right edge.
      int margin = (int) getResources().getDimension(R.dimen.dd);
      int scrollDelta = pagerContainer.getWidth() - (viewPager.getWidth() + margin);
      // A negative delta means there is no spare room, so the pager stays in place.
      if (scrollDelta >= 0) {
        if (planTypes.length - 1 == position) {
          viewPager.setX(scrollDelta + initialX);
        } else if (planTypes.length - 2 == position) {
          viewPager.setX(scrollDelta * positionOffset + initialX);
        }
      }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
  }

  private void goToIndex() {
    Intent intent = new Intent(this, LWIndexActivity.class);
    // Passes on the flag this screen received, so LWIndexActivity sees the same origin.
    intent.putExtra("EXTRA_FROM_MAIN_ACTIVITY", fromMainActivity);
    startActivity(intent);
    // Finishes this screen, so going back from the index does not return to the chooser.
    finish();
    overridePendingTransition(R.anim.w, R.anim.x);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean isOnBack = false;
    // Back goes to the index screen instead of closing, and returns false after starting it.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      isOnBack = false;
      goToIndex();
    } else {
      isOnBack = super.onKeyDown(keyCode, event);
    }
    return isOnBack;
  }
}
