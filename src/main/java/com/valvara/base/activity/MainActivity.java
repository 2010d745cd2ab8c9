/*
 * Builds the home screen as a grid of topic tiles that fills the space between header and footer.
 * prepareList fills three parallel lists (names, icon ids and touch listeners) indexed by tile
 * position, and the adapter reads the name and icon lists by reference. Cell size is unknown until
 * the grid is first laid out, so the grid's onLayout computes it once and requests another layout,
 * after which getView sizes every tile and its icon. Each tile's view id is its position, which
 * the touch listeners use to find its name and lock state; releasing a tile opens its screen and,
 * except for the more apps tile, finishes this activity.
 */
package com.valvara.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvara.base.R;
import com.valvara.base.layout.MainLayout;
import com.valvara.base.provider.DataHandler;
import com.valvara.base.util.Constants;
import com.valvara.base.util.UIUtils;
import com.valvara.base.util.Utils;
import com.valvara.base.util.ValvaraException;
import com.valvara.base.vo.ApplicationDetails;
import com.valvara.base.vo.BaseBundle;
import com.valvara.base.vo.Topic;

import java.util.ArrayList;

/**
 * Main screen of the app.
 * 
 */
public
class MainActivity extends BaseActivity implements Constants
{
    GridView gridView;
    /**
     * Row and column counts for the current orientation, set by configureUI before the grid is
     * laid out.
     */
    int      numberOfRows         = 0;
    int      numberOfColumns      = 0;
    /**
     * Set on the first layout so the cell size is computed only once.
     */
    boolean  areCellDimensionsCalculated = false;

    /**
     * Parallel lists: entry i of each belongs to the tile at position i, so they must stay the
     * same length.
     */
    private ArrayList<Integer>      topicIconIds;
    private ArrayList<String>       topicNames;
    private ArrayList<View.OnTouchListener>   onClickListeners;
    /**
     * Both stay 0 until the grid's first layout has run getCellDimensions.
     */
    private int                     cellWidth;
    private int                     cellHeight;

    @Override
    protected
    void onCreation(final Bundle bundle)
    {
        setContentView(R.layout.main_screen_layout);
        setLayout(new MainLayout());
        try
        {
            configureUI();
        }
        catch (ValvaraException exception)
        {
            exception.handleMe(this);
        }
    }

    private
    boolean isLockedTopic(final int position)
    {
        // Tile 0 stays open. Later tiles are locked only when the app appends a main topic for
        // progress, supports in-app purchase and is not the full version.
        return
            ApplicationDetails.appendMainTopicForProgress() &&
                ApplicationDetails.isInAppPurchaseSupported() && (position != 0) &&
                    !Utils.isFullVersion(this);
    }

    private
    void configureUI()
        throws ValvaraException
    {
        // The configured counts describe landscape, and portrait swaps them. With 2 landscape rows
        // and 3 columns, portrait shows 3 rows of 2 columns.
        final int landscapeRows = ApplicationDetails.getLandscapeRowCountPortraitColumnCount();
        final int landscapeColumns = ApplicationDetails.getLandscapeColumnCountPortraitRowCount();

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            numberOfRows = landscapeColumns;
            numberOfColumns = landscapeRows;
        }
        else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            numberOfRows = landscapeRows;
            numberOfColumns = landscapeColumns;
        }
        final RelativeLayout.LayoutParams relativeLayoutLp =
            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        relativeLayoutLp.addRule(RelativeLayout.BELOW, R.id.header);
        relativeLayoutLp.addRule(RelativeLayout.ABOVE, R.id.footer);
        // An anonymous subclass, because the cell size needs the grid's real width and height,
        // which exist only once layout has run.
        gridView = new GridView(this)
        {
            @Override
            protected
            void onLayout(final boolean changed, final int left, final int top, final int right,
                final int bottom)
            {
                // Calls super first so the grid has its final size when the cell size is read.
                super.onLayout(changed, left, top, right, bottom);
                if (!areCellDimensionsCalculated)
                {
                    getCellDimensions();
                }
            }

        };
        // Must run before the adapter is built, since the adapter keeps references to the lists
        // filled here.
        prepareList();
        final MainActivityAdapter mAdapter = new MainActivityAdapter(this, topicNames, topicIconIds);
        gridView.setAdapter(mAdapter);
        // One-pixel gaps let the grid's background color show between tiles as divider lines.
        gridView.setVerticalSpacing(1);
        gridView.setHorizontalSpacing(1);
        gridView.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setSelector(android.R.color.transparent);
        gridView.setBackgroundColor(ApplicationDetails.getMainScreenDividerColor());
        ((RelativeLayout) findViewById(R.id.rootview)).addView(gridView, relativeLayoutLp);
    }

    protected
    void getCellDimensions()
    {
        // Set first so the layout pass requested below does not compute again.
        areCellDimensionsCalculated = true;
        // Integer division drops the remainder: a 720 by 1000 grid with 2 columns and 3 rows gives
        // 360 by 333 cells.
        cellWidth = gridView.getWidth() / numberOfColumns;
        cellHeight = gridView.getHeight() / numberOfRows;
        gridView.setColumnWidth(cellWidth);
        // Fixes the column count and width to the computed cell; stretching is off, so columns
        // keep this width.
        gridView.setNumColumns(numberOfColumns);
        // Asked during the grid's own layout, the new size is laid out only by a later pass.
        gridView.post(new Runnable()
        {
            @Override
            public
            void run()
            {
                gridView.requestLayout();
            }
        });
    }

    private
    void prepareList()
        throws ValvaraException
    {
        final Topic topic = new Topic();
        topicIconIds = new ArrayList<Integer>();

        onClickListeners = new ArrayList<View.OnTouchListener>();

        // Apps with a main screen take fixed tile names from the configured enum values; others
        // take topic names from the data handler.
        if (ApplicationDetails.getApplicationType() == TypeOfApp.APP_WITH_MAIN_SCREEN)
        {
            topicNames = new ArrayList<String>();
            final ArrayList<NonPlistTopicNames> topicNamesInMainScreen =
                ApplicationDetails.getNonPlistTopicNames();
            for (final NonPlistTopicNames topicNameInMain : topicNamesInMainScreen)
            {
                topicNames.add(topicNameInMain.value);
                onClickListeners.add(getListener(topicNameInMain));
                topicIconIds.add(topic.getTopicIconId(this, topicNameInMain.value));
            }
        }
        else
        {
            topicNames = DataHandler.getTopicNames(this);
            for (int i = 0; i < topicNames.size(); i++)
            {
                topicIconIds.add(topic.getTopicIconId(this, topicNames.get(i)));
                // This is a substring match, so any topic name containing the mock test name gets
                // the mock test listener.
                if (topicNames.get(i).contains(ApplicationDetails.getMockTestTopicName()))
                {
                    onClickListeners.add(onMockTestButtonClicked);
                }
                else
                {
                    onClickListeners.add(onTopicButtonClicked);
                }
            }
        }

        // When a more apps label is configured, it is appended as the last tile, after the topic
        // tiles.
        final String topicMoreApps = ApplicationDetails.getMoreAppsLabel();
        if (Utils.isNotNull(topicMoreApps))
        {
            topicNames.add(topicMoreApps);
            topicIconIds.add(topic.getTopicIconId(this, topicMoreApps));
            onClickListeners.add(onMoreAppsButtonClicked);
        }
    }

    private
    View.OnTouchListener getListener(final NonPlistTopicNames topicName)
    {
        // Enum constants other than the three below get null, which leaves that tile with no touch
        // listener.
        View.OnTouchListener listener = null;
        switch (topicName)
        {
          case Study:
            {
                listener = onStudyButtonClicked;
                break;
            }
          case Practice:
            {
                listener = onPracticeButtonClicked;
                break;
            }
          case Mock_Test:
            {
                listener = onMockTestButtonClicked;
                break;
            }
          default:
            break;
        }
        return listener;
    }

    private abstract
    class OnTouchGlowListener implements View.OnTouchListener
    {
        @Override
        public
        boolean onTouch(final View v, final MotionEvent event)
        {
            // Returning true for the down event lets the view keep receiving the later up and
            // cancel events of that gesture.
            boolean retValue = true;
            final int action = event.getAction();
            switch (action)
            {
              case MotionEvent.ACTION_DOWN:
                {
                    final ViewHolder viewHolder = (ViewHolder) v.getTag();
                    // Shows the highlight overlay while the finger is down; cancel hides it again.
                    viewHolder.clickedImageView.setVisibility(View.VISIBLE);
                    break;
                }
              case MotionEvent.ACTION_UP:
                {
                    actionUp(v, event);
                    break;
                }
              case MotionEvent.ACTION_CANCEL:
                {
                    final ViewHolder viewHolder = (ViewHolder) v.getTag();
                    viewHolder.clickedImageView.setVisibility(View.GONE);
                    break;
                }
              default:
                // Other actions, such as moves, are reported as not handled.
                retValue = false;
            }
            return retValue;
        }

        public abstract
        void actionUp(View v, MotionEvent event);
    }

    /**
     * Listener for plain topic tiles; a locked tile opens the purchase screen chosen for the
     * market instead of the topic list.
     */
    public View.OnTouchListener onTopicButtonClicked = new OnTouchGlowListener()
    {
        @Override
        public
        void actionUp(final View v, final MotionEvent event)
        {
            // The view id is the tile position set in getView, used both for the lock check and to
            // pick the topic name.
            if (isLockedTopic(v.getId()))
            {
                final BaseBundle purchaseActivityBundle = new BaseBundle();

                // Names this activity as the origin of the purchase screen.
                purchaseActivityBundle.setActivityName(MainActivity.class.getName());
                startActivity(getIntentWithExtras(
                    UIUtils.chooseInAppPurchaseActivityAccordingtoMarket(MainActivity.this),
                    purchaseActivityBundle));
                finish();

            }
            else
            {
                final BaseBundle bundle = new BaseBundle();
                // The topic carries only the tapped name; the second argument is null here but
                // repeats the name for mock tests.
                bundle.setTopic(new Topic(topicNames.get(v.getId()), null));
                startActivity(getIntentWithExtras(TopicListActivity.class, bundle));
                finish();
            }
        }
    };

    public View.OnTouchListener onMoreAppsButtonClicked = new OnTouchGlowListener()
    {
        @Override
        public
        void actionUp(final View v, final MotionEvent event)
        {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://" + ApplicationDetails.getCompanyURL()));
            startActivity(intent);
            // This activity is not finished here, so the tile stays on screen and its highlight is
            // hidden by hand.
            final ViewHolder holder = (ViewHolder) v.getTag();
            holder.clickedImageView.setVisibility(View.GONE);
        }
    };

    public View.OnTouchListener onStudyButtonClicked = new OnTouchGlowListener()
    {
        @Override
        public
        void actionUp(final View v, final MotionEvent event)
        {
            // Opens the study list without passing any bundle.
            final Intent studyActivityIntent = new Intent(MainActivity.this, HighwayCodeActivity.class);
            startActivity(studyActivityIntent);
            finish();
        }
    };

    public View.OnTouchListener onPracticeButtonClicked = new OnTouchGlowListener()
    {
        @Override
        public
        void actionUp(final View v, final MotionEvent event)
        {
            // Same as a topic tap but without the lock check.
            final BaseBundle bundle = new BaseBundle();
            bundle.setTopic(new Topic(topicNames.get(v.getId()), null));
            startActivity(getIntentWithExtras(TopicListActivity.class, bundle));
            finish();
        }
    };

    public View.OnTouchListener onMockTestButtonClicked = new OnTouchGlowListener()
    {
        @Override
        public
        void actionUp(final View v, final MotionEvent event)
        {
            final BaseBundle bundle = new BaseBundle();
            // The tile name is passed as both arguments of the topic.
            bundle.setTopic(new Topic(topicNames.get(v.getId()), topicNames.get(v.getId())));
            startActivity(getIntentWithExtras(MockTestActivity.class, bundle));
            finish();
        }
    };

    /**
     * Cached child views of one tile, stored as the tile's tag so recycled tiles skip the lookups;
     * the touch listeners read it back from the view.
     */
    public
    class ViewHolder
    {
        public ImageView imageView;
        public TextView  textView;
        public int       position;
        public ImageView clickedImageView;
        public ImageView lockImageView;
    }

    class MainActivityAdapter extends BaseAdapter
    {
        /**
         * Same list objects as the activity's fields, since the constructor stores the references
         * rather than copies.
         */
        private final ArrayList<String>   adapterTopicNames;
        private final ArrayList<Integer>  adapterTopicIcondIds;
        private final Activity            activity;

        public MainActivityAdapter(final Activity activity, final ArrayList<String> topicNames,
            final ArrayList<Integer> topicIcondIds)
        {
            adapterTopicNames = topicNames;
            adapterTopicIcondIds = topicIcondIds;
            this.activity = activity;
        }

        @Override
        public int getCount()
        {
            return adapterTopicNames.size();
        }

        @Override
        public String getItem(final int position)
        {
            return adapterTopicNames.get(position);
        }

        @Override
        public long getItemId(final int position)
        {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent)
        {
            final LayoutInflater inflator = activity.getLayoutInflater();
            AbsListView.LayoutParams lp = null;
            ViewHolder holder;
            // Every bound tile gets the cell size, as tiles made before the first layout got 0.
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = inflator.inflate(R.layout.main_screen_tile_row, null);
                holder.textView = (TextView) convertView.findViewById(R.id.main_topic_title);
                holder.imageView = (ImageView) convertView.findViewById(R.id.main_topic_icons);
                holder.clickedImageView = (ImageView) convertView.findViewById(R.id.clickedImage);
                holder.lockImageView = (ImageView) convertView.findViewById(R.id.lock);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            lp = new AbsListView.LayoutParams(cellWidth, cellHeight);
            convertView.setLayoutParams(lp);
            // Icon and lock sizes are also recomputed on every bind, because they derive from the
            // current cell size.
            setTopicImageParameters(holder);
            holder.textView.setText(adapterTopicNames.get(position));
            holder.imageView.setImageResource(adapterTopicIcondIds.get(position));
            if (ApplicationDetails.hideMainTitle())
            {
                holder.textView.setVisibility(View.GONE);
            }
            // The lock overlay is set both ways because a recycled tile may carry the state of
            // another position.
            if (isLockedTopic(position))
            {
                holder.lockImageView.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.lockImageView.setVisibility(View.GONE);
            }
            holder.textView.setTypeface(UIUtils.getFont(getAssets(), "fonts/Roboto-Regular.ttf"), Typeface.BOLD);
            holder.textView.setTextColor(ApplicationDetails.getMainScreenTopicTitleColor());
            holder.position = position;

            // Clears any highlight left from a previous touch on a recycled tile.
            holder.clickedImageView.setVisibility(View.GONE);

            if (lp != null)
            {
                convertView.setLayoutParams(lp);
            }
            // The id is the position that the shared touch listeners read back to find the tapped
            // tile.
            convertView.setId(position);
            convertView.setOnTouchListener(onClickListeners.get(position));

            return convertView;
        }

        public
        void setTopicImageParameters(final ViewHolder holder)
        {
            // Icon share of the cell depends on screen size and orientation: big screens use 70 in
            // portrait and 75 in landscape, others 65 and 60.
            int imgSizePercentage = 0;
            if (UIUtils.isScreenLayoutSizeBig(MainActivity.this))
            {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                {
                    imgSizePercentage = 70;
                }
                else
                {
                    imgSizePercentage = 75;
                }
            }
            else
            {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                {
                    imgSizePercentage = 65;
                }
                else
                {
                    imgSizePercentage = 60;
                }
            }
            // Multiplies before dividing to keep integer precision: a 360 by 333 cell at 70
            // percent gives 252 by 233.
            final RelativeLayout.LayoutParams relativeLayoutParams =
                new RelativeLayout.LayoutParams(cellWidth * imgSizePercentage / 100, cellHeight *
                    imgSizePercentage / 100);
            relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            holder.imageView.setLayoutParams(relativeLayoutParams);
            // The same centered params on icon and lock make the lock cover the icon exactly.
            holder.lockImageView.setLayoutParams(relativeLayoutParams);

        }

    }

    @Override
    public
    boolean onCreateOptionsMenu(final Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public
    boolean onOptionsItemSelected(final MenuItem item)
    {
        // Items other than settings and info return false, so the menu selection is passed on for
        // other handling.
        boolean result = true;
        if (item.getItemId() == R.id.settings)
        {
            final Intent settingsActivity = new Intent(this, SettingsActivity.class);
            startActivity(settingsActivity);
        }
        else if (item.getItemId() == R.id.info)
        {
            final Intent aboutActivity = new Intent(this, AboutActivity.class);
            startActivity(aboutActivity);
        }
        else
        {
            result = false;
        }
        return result;
    }

    @Override
    public
    void onConfigurationChanged(final Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

}
