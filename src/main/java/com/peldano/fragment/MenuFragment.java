/*
 * Shows the current school's main menu as a grid of image buttons and turns a tap on a cell into a
 * new screen. onViewCreated loads the menu list through the cached core-data supplier, binds it to
 * MenuAdapter, sets the school header image, and may open a notification or closure screen at once
 * when the arguments ask for one. MenuAdapter sizes each cell and the grid's column count by the
 * user's font scale, and it stores each item's functionality type as a view tag. onItemClick reads
 * that tag and runs a LaunchMenuFragmentTask. On the main thread, that task either opens a fixed
 * link in an external viewer or puts the screen picked by launchFragmentForSelectedMenuItem in
 * place of the menu, on the back stack.
 */
package com.peldano.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.peldano.R;
import com.peldano.fragment.barcode.BarcodeFragment;
import com.peldano.fragment.brochure.BrochureFragment;
import com.peldano.fragment.closures.ClosuresFragment;
import com.peldano.fragment.clubs.RecClubsFragment;
import com.peldano.fragment.drawerfragments.DrawerListenerFragment;
import com.peldano.fragment.facilities.FacilitiesListFragment;
import com.peldano.fragment.feedback.FeedbackFragment;
import com.peldano.fragment.intramural.IntramuralsFragment;
import com.peldano.fragment.multi.MultiOptionsFragment;
import com.peldano.fragment.notifications.NotificationDot;
import com.peldano.fragment.notifications.NotificationsFragment;
import com.peldano.fragment.occupancy.OccupancyFragment;
import com.peldano.fragment.programs.ProgramsFragment;
import com.peldano.fragment.rfid.RFIDFragment;
import com.peldano.fragment.rss.RssScheduleFragment;
import com.peldano.fragment.schedule.ScheduleDetailsFragment;
import com.peldano.fragment.schedule.ScheduleFragment;
import com.peldano.fragment.socialmedia.SocialMediaFragment;
import com.peldano.fragment.textrss.TextRssScheduleFragment;
import com.peldano.fragment.webpage.WebviewFragment;
import com.peldano.model.CmsMenuList;
import com.peldano.model.Menu;
import com.peldano.mutable_shell.CoreDataSupplier;
import com.peldano.mutable_shell.GlobalData;
import com.peldano.util.Guard;
import com.peldano.util.Util;
import com.peldano.util.functional.Result;

import java.util.List;

/**
 * Keeps the loaded menu list across re-creation of its view, because onViewCreated queries the
 * cache only while menuList is null.
 */
public class MenuFragment extends DrawerListenerFragment implements AdapterView.OnItemClickListener
{
    public static final String TAG = MenuFragment.class.getSimpleName();
    /**
     * Adapts a list of Menu items to grid cells, each an image loaded by file name from the
     * core-data cache. getView also sets the column count of the outer menuGrid, so it relies on
     * onViewCreated assigning menuGrid before the grid first asks for views.
     */
    public class MenuAdapter extends BaseAdapter
    {
        Context mContext;
        List<Menu> mMenuList;

        /**
         * Stored under the menu_layout tag so that recycled cells skip the findViewById lookup.
         */
        class ViewHolder
        {
            ImageView image;
        }
        public MenuAdapter(Context context, List<Menu> menuList)
        {
            mContext = context;
            mMenuList = menuList;
        }

        @Override
        public int getCount()
        {
            // onViewCreated passes menuList.menu as mMenuList, so this count matches the list that
            // getItem and getView read through the outer menuList field.
            return mMenuList.size();
        }

        @Override
        public Menu getItem(int position)
        {
            // onItemClick gets the tapped Menu through this method, by way of
            // AdapterView.getItemAtPosition.
            return menuList.menu.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Every item reports id 0; onItemClick ignores the id argument.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder viewHolder;

            Menu cell = menuList.menu.get(position);


            // For example, an image_identifier of "schedule" gives the cache key "schedule.png".
            final String imageName = cell.image_identifier + ".png";

            // Sizing, column count, holder creation, content description and the notification dot
            // happen only when a cell is first inflated; recycled views skip all of it.
            if (convertView == null)
            {
                convertView = ((Activity)mContext).getLayoutInflater().inflate(R.layout.layout_menu_item, parent, false);

                // fontScale is 1.0 at the default system text size and grows with larger text
                // settings.
                float sizeMultiplierBasedOnUserFontSize = getResources().getConfiguration().fontScale;

                // Cells scale with the font: a 100px dimension at fontScale 1.3 becomes 130px,
                // which is then truncated to an int.
                float menuImageHeight = getResources().getDimension(R.dimen.menu_image_height) * sizeMultiplierBasedOnUserFontSize;
                float menuImageWidth = getResources().getDimension(R.dimen.menu_image_width) * sizeMultiplierBasedOnUserFontSize;
                // Inflating with the parent but without attaching makes the inflater build layout
                // params from the grid, so this value is not null here.
                ViewGroup.LayoutParams oParams =  convertView.getLayoutParams();
                oParams.height = (int)menuImageHeight;
                oParams.width = (int)menuImageWidth;

                convertView.setLayoutParams(oParams);

                // Set on every fresh inflation; the count depends only on fontScale, so each call
                // sets the same value.
                int columnCount = getColumnCount(sizeMultiplierBasedOnUserFontSize);
                menuGrid.setNumColumns(columnCount);


                viewHolder = new ViewHolder();
                viewHolder.image = convertView.findViewById(R.id.menu_image);

                // Keyed by view id so that the functionality-type tag stored under menu_image
                // further down does not overwrite it.
                convertView.setTag(R.id.menu_layout, viewHolder);
                convertView.setContentDescription(cell.title + ", button.");
                // Type 5 launches NotificationsFragment. Its cell gets a NotificationDot, held in
                // the outer notificationDot field, only when the cell is inflated and not when a
                // view is reused.
                if( cell.functionality_type == 5 ) {
                    notificationDot = new NotificationDot( mContext, appVersion, convertView );
                }
            }
            else
            {
                viewHolder = (ViewHolder)convertView.getTag(R.id.menu_layout);
            }

            // Images come from the core-data cache by file name; the assert requires an image to
            // be present for every menu item.
            Result<Bitmap, Error> imageResult = GlobalData.getCoreDataSupplier().getMainMenuImageUsingCache(imageName);
            Bitmap bitmap = imageResult.getResult();
            Guard.AssertIsTrue(bitmap != null);

            viewHolder.image.setImageBitmap(bitmap);

            // Set on every call, whether the view is recycled or not, so the tag always matches
            // the item now at this position; onItemClick unboxes it to pick the screen.
            convertView.setTag(R.id.menu_image, mMenuList.get(position).functionality_type);

            return convertView;
        }

        /**
         * Larger text gives fewer, wider columns: fontScale 1.3 gives 3, 1.0 or 1.1 gives 4, and
         * 0.85 gives 5. A value of exactly 1.15 still gives 4, because the first test is strict.
         */
        private int getColumnCount(float fontsize)
        {
            if(fontsize > 1.15)
            {
                return 3;
            }
            else if(fontsize >= 1.0)
            {
                return 4;
            }
            else
            {
                return 5;
            }
        }
    }

    /**
     * menuGrid is also reached from MenuAdapter.getView to set the column count; menuList is read
     * by the adapter's getItem and getView and survives re-creation of the view.
     */
    MenuAdapter menuAdapter;
    GridView menuGrid;
    CmsMenuList menuList;

    protected ImageView app_menu_header;

    private static MenuFragment menuFragmentInstance = null;

    public MenuFragment()
    {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Holds the most recently created instance until it is destroyed. The getter returns null
        // before the first onCreate and after that instance's onDestroy.
        menuFragmentInstance = this;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the field only while it still points at this instance, so destroying an older
        // fragment after a newer one was created leaves the newer one reachable.
        if(menuFragmentInstance == this) {
            menuFragmentInstance = null;
        }
    }
    @Override
    protected String getScreenTitle() {
        return null;
    }
    public static MenuFragment getMenuFragmentInstance(){
       return menuFragmentInstance;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // With a null root, the layout's top-level layout_ attributes are not resolved against the
        // container; the fragment manager adds the returned view to the container itself.
        return inflater.inflate(R.layout.layout_menu_fragment, null);
    }

    /**
     * Carries one tap's functionality type and Menu into LaunchMenuFragmentTask; the constructor
     * rejects a non-positive type or a null menu before the task starts.
     */
    private static class LaunchMenuFragmentTaskParams
    {
        final int functionality_type;
        final Menu menu;

        LaunchMenuFragmentTaskParams(int functionality_type, Menu menu)
        {
            Guard.AssertIsTrue(functionality_type > 0);
            Guard.AssertIsNotNull(menu);

            this.functionality_type = functionality_type;
            this.menu = menu;
        }
    };

    /**
     * Each tap runs a fresh task, because an AsyncTask instance can execute only once. The
     * progress bar is shown before the background step and hidden after it; that step does no work
     * of its own beyond posting the launch to the main thread.
     */
    public class LaunchMenuFragmentTask extends AsyncTask<LaunchMenuFragmentTaskParams, Void, Void>
    {
        int count = 0;

        @Override
        protected void onPreExecute()
        {
            showProgressBar();
        }

        @Override
        protected Void doInBackground(LaunchMenuFragmentTaskParams... methodParams)
        {
            // Only the first params element is used; onItemClick always passes exactly one.
            int functionality_type = methodParams[0].functionality_type;
            Menu menu = methodParams[0].menu;

            // Read on the background thread; both come from the fragment's current host, and
            // activity is used right away to post the launch.
            FragmentActivity activity = getActivity();
            Context context = getContext();
            // The launch itself is a fragment transaction or an activity start, so it runs on
            // the main thread, ahead of onPostExecute.
            activity.runOnUiThread(() -> {
                // A webpage item with this link is opened outside the app.
                if(functionality_type == 7 && menu.link.equals("https://links.example/home")){
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("https://links.example/home"));
                    startActivity(i);
                }else{
                    launchFragmentForSelectedMenuItem(functionality_type, menu, activity, context);
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            hideProgressBar();
        }
    }

    /**
     * Static, so it depends only on its arguments. It takes the host activity's fragment manager,
     * builds the screen for the functionality type, and commits a replace of fragment_container
     * that goes on the back stack, so Back returns to the menu.
     */
    private static void launchFragmentForSelectedMenuItem(int functionality_type, Menu menu, FragmentActivity activity, Context context)
    {
        Guard.AssertIsTrue(functionality_type > 0);
        Guard.AssertIsNotNull(menu);
        Guard.AssertIsNotNull(activity);
        Guard.AssertIsNotNull(context);

        Fragment launchFragment = null;

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // The local TAG shadows the class constant. Each case replaces it with the launched
        // screen's tag, which becomes both the fragment's tag in the transaction and the log tag
        // below.
        String TAG = MenuFragment.TAG;
        Bundle launchBundle = null;

        Log.d(TAG, "Functionality type: " + functionality_type);

        // Titled screens get the item title under EXTRA_TITLE or EXTRA_CATEGORY, depending on the
        // target. The cases that pass menu.menu give the item's child menu list to the screen as a
        // parcelable list.
        switch (functionality_type)
        {
            case 1:
                launchFragment = new ScheduleFragment();
                TAG = ScheduleFragment.TAG;
                launchBundle = new Bundle();
                launchBundle.putString("EXTRA_CATEGORY", menu.title);
                break;
            case 2:
                launchFragment = new RecClubsFragment();
                launchBundle = new Bundle();
                launchBundle.putString("EXTRA_TITLE", menu.title);
                TAG = RecClubsFragment.TAG;
                break;
            case 3:
                launchFragment = new ProgramsFragment();
                launchBundle = new Bundle();
                launchBundle.putString("EXTRA_TITLE", menu.title);
                TAG = ProgramsFragment.TAG;
                break;
            case 4:
                launchFragment = new ClosuresFragment();
                launchBundle = new Bundle();
                launchBundle.putString("EXTRA_TITLE", menu.title);
                TAG = ClosuresFragment.TAG;
                break;
            case 5:
                launchFragment = new NotificationsFragment();
                TAG = NotificationsFragment.TAG;
                break;
            case 6:
                // Type 6 reuses ScheduleFragment with EXTRA_FAVOURITE_SCHEDULE set, and registers
                // it under ScheduleDetailsFragment's tag.
                launchFragment = new ScheduleFragment();
                launchBundle = new Bundle();
                launchBundle.putBoolean("EXTRA_FAVOURITE_SCHEDULE", true);
                launchBundle.putString("EXTRA_TITLE", menu.title);
                TAG = ScheduleDetailsFragment.TAG;
                break;
            case 7:
                launchFragment = new WebviewFragment();
                TAG = WebviewFragment.TAG;
                launchBundle = new Bundle();
                launchBundle.putString("EXTRA_TITLE", menu.title);
                launchBundle.putString("EXTRA_URL", menu.link);
                // The type is passed as the string "7", not as an int.
                launchBundle.putString("type", "7");
                break;
            case 8:
                launchFragment = new SocialMediaFragment();
                TAG = SocialMediaFragment.TAG;
                break;
            case 9:
                launchFragment = new FacilitiesListFragment();
                TAG = FacilitiesListFragment.TAG;
                break;
            case 10:
                launchFragment = new FeedbackFragment();
                TAG = FeedbackFragment.TAG;
                break;
            case 11:
                launchFragment = new IntramuralsFragment();
                launchBundle = new Bundle();
                launchBundle.putString("EXTRA_TITLE", menu.title);
                TAG = IntramuralsFragment.TAG;
                break;
            case 12:
                launchFragment = new BrochureFragment();
                launchBundle = new Bundle();
                launchBundle.putString("EXTRA_TITLE", menu.title);
                // EXTRA_URL is left out when the item has no link, so the screen sees the key as
                // absent rather than null.
                if (menu.link != null) {
                    launchBundle.putString("EXTRA_URL", menu.link);
                }
                TAG = BrochureFragment.TAG;
                break;
            case 13:
                launchFragment = new MultiOptionsFragment();
                TAG = MultiOptionsFragment.TAG;
                launchBundle = new Bundle();
                launchBundle.putString("EXTRA_CATEGORY", menu.title);
                launchBundle.putParcelableArrayList("EXTRA_MENU", menu.menu);
                break;
            case 14: /* RSS */
                launchFragment = new RssScheduleFragment();
                TAG = RssScheduleFragment.TAG;
                launchBundle = new Bundle();
                launchBundle.putString("EXTRA_CATEGORY", menu.title);
                launchBundle.putParcelableArrayList("EXTRA_MENU", menu.menu);
                break;
            case 15: /* Text RSS */
                launchFragment = new TextRssScheduleFragment();
                TAG = TextRssScheduleFragment.TAG;
                launchBundle = new Bundle();
                launchBundle.putString("EXTRA_CATEGORY", menu.title);
                launchBundle.putParcelableArrayList("EXTRA_MENU", menu.menu);
                break;
            case 16:
                launchFragment = new BarcodeFragment();
                TAG = "BarcodeFragment";
                launchBundle = new Bundle();
                launchBundle.putString("EXTRA_TITLE", menu.title);
                break;
            case 17:
                launchFragment = new RFIDFragment();
                TAG = RFIDFragment.TAG;
                launchBundle = new Bundle();
                launchBundle.putString("EXTRA_CATEGORY", menu.title);
                launchBundle.putParcelableArrayList("EXTRA_MENU", menu.menu);
                break;
            case 18:
                launchFragment = new OccupancyFragment();
                TAG = OccupancyFragment.TAG;
                launchBundle = new Bundle();
                launchBundle.putString("EXTRA_CATEGORY", menu.title);
                launchBundle.putParcelableArrayList("EXTRA_MENU", menu.menu);
                break;
            // Unknown types log a warning and call Guard.Fail; launchFragment is still null after
            // this branch, which the assert below also checks.
            default:
                Log.w(MenuFragment.TAG, "Unexpected functionality type: " + functionality_type);
                Guard.Fail("Unexpected functionality type: " + functionality_type);
                break;
        }

        Guard.AssertIsNotNull(launchFragment);

        Log.i(TAG, "Fragment launch - 01");

        // Replacing the container removes the menu's view from it; addToBackStack(null) keeps the
        // transaction reversible, so Back restores the menu.
        fragmentTransaction.replace(R.id.fragment_container, launchFragment, TAG);
        fragmentTransaction.addToBackStack(null);

        // Arguments are attached before commit, while the fragment is not yet added, which
        // setArguments requires.
        if (launchBundle != null) {
            launchFragment.setArguments(launchBundle);
        }

        fragmentTransaction.commit();

        Log.i(TAG, "Fragment launch - 99");
    }

    /**
     * Bound in onViewCreated; the assert there requires the layout to contain pbLoading.
     */
    private ProgressBar progressBar = null;
    /**
     * Set by MenuAdapter.getView when a type-5 cell is inflated; stays null until such a cell has
     * been inflated.
     */
    NotificationDot notificationDot = null;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();

        // Arguments are optional; without them the menu acts as a single-school menu and no screen
        // is opened directly.
        Boolean isMultiSchool = false;
        if( bundle != null ) {
            isMultiSchool = bundle.getBoolean("EXTRA_MULTI_SCHOOL", false);
        }
        // In multi-school mode, a tap on the header image finishes the host activity and so leaves
        // this school's menu.
        if( isMultiSchool == true ) {
            ImageView school = view.findViewById( R.id.app_menu_header );
            school.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getActivity().finish();
                        }
                    });
        }
        // The back selector starts hidden. In multi-school mode with a back image it gets that
        // image and a finish listener, and the visibility set in that branch is also GONE.
        ImageView back_main_selector = view.findViewById( R.id.back_main_selection );
        back_main_selector.setVisibility(View.GONE);
        if( isMultiSchool == true ) {
            int backImageResource = bundle.getInt("EXTRA_BACKIMAGE_RESOURCE", 0);
            if( backImageResource > 0 ){
                back_main_selector.setImageResource(backImageResource);
                back_main_selector.setVisibility(View.GONE);
                back_main_selector.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getActivity().finish();
                            }
                        });
            }
        }

        CoreDataSupplier coreDataSupplier = GlobalData.getCoreDataSupplier();
        int master_id = coreDataSupplier.getCurrentSchoolId();

        // Loaded only the first time. When the view is re-created, for example on Back from a
        // launched screen, the list the fragment already holds is reused.
        if(menuList == null)
        {
        Result<CmsMenuList, Error> menuListResult = coreDataSupplier.getMenuListUsingCache(master_id);
        menuList = menuListResult.getResult();
        }
        menuGrid = view.findViewById(R.id.menuList);
        menuGrid.setOnItemClickListener(this);
        // The adapter's mMenuList and its reads of the outer field both refer to this same
        // menuList.menu.
        menuAdapter = new MenuAdapter(getActivity(), menuList.menu);
        menuGrid.setAdapter(menuAdapter);
        progressBar = view.findViewById(R.id.pbLoading);
        Guard.AssertIsNotNull(progressBar);

        app_menu_header = view.findViewById(R.id.app_menu_header);

        // The header image is a drawable named after the school id, so id 12 gives
        // app_menu_header_12; the assert requires that drawable to exist.
        final String app_menu_header_id = "app_menu_header_" + master_id;

        Result<Integer, Error> appMenuHeaderIdResult = Util.getResourceIdFromString(getActivity(), app_menu_header_id);
        Guard.AssertIsTrue(appMenuHeaderIdResult.isSuccess(), "Could not find image [" + app_menu_header_id + "].");

        app_menu_header.setImageResource(appMenuHeaderIdResult.getResult());

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment launchFragment = null;

        String TAG = null;

        // A notification id wins over a closure id when both are present, so at most one screen is
        // opened.
        if(bundle != null && bundle.containsKey("EXTRA_NOTIFICATION_ID")) {
            launchFragment = new NotificationsFragment();
            TAG = NotificationsFragment.TAG;
        } else if(bundle != null && bundle.containsKey( "EXTRA_CLOSURE_ID" )){
            launchFragment = new ClosuresFragment();
            TAG = ClosuresFragment.TAG;
        }
        if( launchFragment != null ) {
            fragmentTransaction.replace( R.id.fragment_container, launchFragment, TAG );
            fragmentTransaction.addToBackStack( null );
            if( bundle != null ) {
                // The launched screen gets a copy of all arguments, including the id, before the
                // originals lose those keys.
                launchFragment.setArguments( new Bundle( bundle ) );
                // The request is served once, so Back to this menu does not open the screen again.
                bundle.remove( "EXTRA_NOTIFICATION_ID" );
                bundle.remove( "EXTRA_CLOSURE_ID" );
            }
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Log.i(TAG, "onItemClick");

        // The type comes from the tag set in getView, not from the Menu object; both belong to the
        // same position.
        int functionality_type = (Integer)view.getTag(R.id.menu_image);
        Menu menu = (Menu)parent.getItemAtPosition(position);

        // The params constructor asserts a positive type, so a zero or negative type fails here on
        // the main thread before any task runs.
        LaunchMenuFragmentTaskParams methodParams = new LaunchMenuFragmentTaskParams(functionality_type, menu);

        LaunchMenuFragmentTask launchMenuFragmentTask = new LaunchMenuFragmentTask();

        launchMenuFragmentTask.execute(methodParams);
    }


}
