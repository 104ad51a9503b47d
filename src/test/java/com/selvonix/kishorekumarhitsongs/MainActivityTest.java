/*
 * Robolectric tests drive MainActivity and the screens it opens against the data StubServer
 * serves, checking what the category rows show, what each tap starts and what ends up in shared
 * preferences and the DatabaseHandler store. Most tests begin with startApp, reach views through
 * row and item, and take the next started Intent with nextStarted before opening it with open.
 * Each screen is therefore checked in the order a user would reach it. Where a result only shows
 * up later, such as slider images, backend calls or a refresh of the other list, the test polls
 * with waitFor instead of asserting at once.
 */
package com.selvonix.kishorekumarhitsongs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.selvonix.kishorekumarhitsongs.Presenters.AppUtils.AppConstants;
import com.selvonix.kishorekumarhitsongs.Presenters.AppUtils.SharedPrefUtils;
import com.selvonix.kishorekumarhitsongs.Presenters.DBUtils.DatabaseHandler;
import com.selvonix.kishorekumarhitsongs.Views.Activities.DisclaimerActivity;
import com.selvonix.kishorekumarhitsongs.Views.Activities.FavouritesActivity;
import com.selvonix.kishorekumarhitsongs.Views.Activities.MainActivity;
import com.selvonix.kishorekumarhitsongs.Views.Activities.SubCategoriesActivity;
import com.selvonix.kishorekumarhitsongs.Views.Activities.VideosListActivity;
import com.selvonix.kishorekumarhitsongs.Views.Activities.YoutubePlayerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import ir.apend.slider.ui.Slider;
import stubserver.StubServer;

public class MainActivityTest extends AppTestBase {

    /**
     * Prefix of the store links the app starts; tests append a package name and compare it with
     * the Intent's data string.
     */
    private static final String STORE = "market://details?id=";

    /**
     * Runs a drawer entry by its menu id straight through the NavigationView menu, so the drawer
     * never has to be opened or laid out first.
     */
    private static void drawer(MainActivity main, int itemId) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
    }

    private static int favouriteIcon(View tile) {
        // Reads back which drawable resource the favourite button's background was inflated from,
        // which is how the tests tell the selected heart from the unselected one.
        return shadowOf(tile.findViewById(R.id.favourite).getBackground()).getCreatedFromResId();
    }

    @Test
    public void mainShowsCategoriesFromBackend() {
        MainActivity main = startApp();
        View first = row(main, 0);
        View second = row(main, 1);
        assertEquals("Evergreen Duets", text(first, R.id.categoryName));
        assertEquals("Solo Classics", text(second, R.id.categoryName));
        assertEquals("Evergreen songs, old and new.", text(first, R.id.appDesc));
        // Only the first category carries a description and slides, so the second row must hide
        // both views rather than show them empty.
        assertEquals(View.GONE, second.findViewById(R.id.appDesc).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.slider).getVisibility());
        Slider slider = first.findViewById(R.id.slider);
        // The slider fills in after its images are handled, so the test waits for both slides
        // instead of counting at once.
        waitFor(() -> slider.getChildCount() == 2);
        assertEquals(4, ((RecyclerView) first.findViewById(R.id.subCat_A_RecyclerView)).getAdapter().getItemCount());
        assertEquals(4, ((RecyclerView) first.findViewById(R.id.subCat_B_RecyclerView)).getAdapter().getItemCount());
        assertEquals("12", text(item(first, R.id.subCat_B_RecyclerView, 0), R.id.favouriteCount));

        // The raw backend reply is kept under "mainData", so finding the second category's name
        // there shows the whole reply was stored, not just the first row.
        assertTrue(SharedPrefUtils.getSharedPrefValue(app, "mainData").contains("Solo Classics"));
        assertEquals(7, new DatabaseHandler(app).getAllItems().size());
        // A fresh install starts with no favourites; the favourite tests below rely on this when
        // they count up from 12.
        assertTrue(new DatabaseHandler(app).getItemFavList("true").isEmpty());
        String token = FirebaseInstanceId.getInstance().getToken();
        // Token registration is sent in the background, so the test waits for StubServer to record
        // it; keywords are recorded in the same "@1" form in searchSavesKeywordAndOpensVideoList.
        waitFor(() -> StubServer.tokens().contains(token + "@1"));
    }

    @Test
    public void categoryWithoutVideosStillShows() throws Exception {
        JSONObject data = stubData();
        // Dropping the "video_apps" key from the second category checks that a category missing
        // its list still renders, with an empty grid instead of a crash.
        data.getJSONArray("categories").getJSONObject(1).remove("video_apps");
        StubServer.setData(data.toString());
        View second = row(startApp(), 1);
        assertEquals("Solo Classics", text(second, R.id.categoryName));
        assertEquals(0, ((RecyclerView) second.findViewById(R.id.subCat_B_RecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void failedMainDataIsNotKeptAndTheNextStartLoadsIt() {
        // The splash runs on good data and hands over to MainActivity before the data is broken,
        // so only MainActivity's own load meets the bad reply.
        open(launcher());
        Intent intent = nextStarted(MainActivity.class);
        // A reply that is not JSON makes the load fail.
        StubServer.setData("server down");
        MainActivity failed = open(intent);
        waitFor(() -> failed.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertEquals(app.getString(R.string.try_again), ShadowToast.getTextOfLatestToast());
        // A failed load must not be cached, or the next start would show the broken data instead
        // of fetching again.
        assertNull(SharedPrefUtils.getSharedPrefValue(app, "mainData"));

        StubServer.reset();
        // The same MainActivity intent opened again after StubServer.reset now loads normally,
        // which proves nothing from the failure was left behind.
        assertEquals("Evergreen Duets", text(row(open(intent), 0), R.id.categoryName));
    }

    @Test
    public void sliderOpensPlayerOrStore() {
        Slider slider = row(startApp(), 0).findViewById(R.id.slider);
        waitFor(() -> slider.getChildCount() == 2);
        click(slider.getChildAt(0));
        // Slide 0 is a video, so it opens the YouTube player with that id; slide 1 is an app, so
        // it opens its store page.
        assertEquals("ytVid00001", nextStarted(YoutubePlayerActivity.class).getStringExtra("videoId"));
        click(slider.getChildAt(1));
        assertEquals(STORE + "com.example.otherapp", nextStarted().getDataString());
    }

    @Test
    public void viewAllAndBackReturnToTheSameCategory() {
        MainActivity main = startApp();
        click(row(main, 1).findViewById(R.id.viewAll));
        Intent intent = nextStarted(SubCategoriesActivity.class);
        // Going to SubCategoriesActivity finishes MainActivity, so returning has to start a new
        // one.
        assertTrue(main.isFinishing());
        SubCategoriesActivity subCategories = open(intent);
        assertEquals("Solo Classics", ((Toolbar) subCategories.findViewById(R.id.toolbar)).getTitle());
        // Asking for position 2 makes sure the third tile exists before the adapter count is
        // checked.
        item(subCategories.getWindow().getDecorView(), R.id.subCatRecyclerView, 2);
        assertEquals(3, ((RecyclerView) subCategories.findViewById(R.id.subCatRecyclerView)).getAdapter().getItemCount());

        clickNavigation(subCategories);
        // The up button carries the row index (1, the row whose View all was tapped) back as
        // "catPosition".
        assertEquals(1, nextStarted(MainActivity.class).getIntExtra("catPosition", -1));
        subCategories.onBackPressed();
        // This is the Intent from the back press; the one from the up button was already taken at
        // 120.
        MainActivity back = open(nextStarted(MainActivity.class));
        RecyclerView rows = back.findViewById(R.id.categoriesRecyclerView);
        waitFor(() -> rows.getChildCount() > 0);
        // The new MainActivity scrolls so that row 1, the category the user came from, is the
        // first fully visible row.
        assertEquals(1, ((LinearLayoutManager) rows.getLayoutManager()).findFirstCompletelyVisibleItemPosition());
    }

    @Test
    public void favouriteToggleKeepsStoreAndBothListsInStep() {
        View first = row(startApp(), 0);
        // Tile 0 of list B and tile 0 of list A are both item 101, so a tap in one list must show
        // up in the other.
        click(item(first, R.id.subCat_B_RecyclerView, 0).findViewById(R.id.favourite));
        DatabaseHandler db = new DatabaseHandler(app);
        assertEquals("true", db.getItemFav("101"));
        // The count moves from the backend's 12 to 13 in the local store when the item is
        // favourited, and back to 12 when it is unfavourited below.
        assertEquals("13", db.getItemFavCount("101"));
        // The other list refreshes later, so the test waits for its text before checking the icon.
        waitFor(() -> text(item(first, R.id.subCat_A_RecyclerView, 0), R.id.favouriteCount).equals("13"));
        assertEquals(R.drawable.ic_favorite_selected, favouriteIcon(item(first, R.id.subCat_A_RecyclerView, 0)));

        // This time the tap comes from list A, which checks that the sync works in both
        // directions.
        click(item(first, R.id.subCat_A_RecyclerView, 0).findViewById(R.id.favourite));
        assertEquals("false", db.getItemFav("101"));
        assertEquals("12", db.getItemFavCount("101"));
        waitFor(() -> text(item(first, R.id.subCat_B_RecyclerView, 0), R.id.favouriteCount).equals("12"));
        assertEquals(R.drawable.ic_favorite_unselected, favouriteIcon(item(first, R.id.subCat_B_RecyclerView, 0)));
    }

    @Test
    public void favouritesScreenRemovesUntilNoneAreLeft() {
        MainActivity main = startApp();
        View first = row(main, 0);
        click(item(first, R.id.subCat_B_RecyclerView, 0).findViewById(R.id.favourite));
        click(item(first, R.id.subCat_B_RecyclerView, 1).findViewById(R.id.favourite));
        // Two items (101 and the next tile) are favourited first, so the favourites screen opens
        // with exactly 2 entries.
        drawer(main, R.id.action_favourite);
        FavouritesActivity favourites = open(nextStarted(FavouritesActivity.class));
        View screen = favourites.getWindow().getDecorView();
        RecyclerView grid = favourites.findViewById(R.id.subCatRecyclerView);
        assertEquals(2, grid.getAdapter().getItemCount());

        click(item(screen, R.id.subCatRecyclerView, 0).findViewById(R.id.favourite));
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("false", new DatabaseHandler(app).getItemFav("101"));
        // Removing an item while others remain keeps the user on the favourites screen.
        assertNull(shadowOf(app).getNextStartedActivity());

        click(item(screen, R.id.subCatRecyclerView, 0).findViewById(R.id.favourite));
        // Removing the last favourite sends the user back to MainActivity and finishes the
        // favourites screen, because it would otherwise be empty.
        nextStarted(MainActivity.class);
        assertTrue(favourites.isFinishing());
        assertTrue(new DatabaseHandler(app).getItemFavList("true").isEmpty());
    }

    @Test
    public void favouritesWithNoneStoredToastsEmpty() {
        MainActivity main = startApp();
        drawer(main, R.id.action_favourite);
        assertEquals("Empty...!", ShadowToast.getTextOfLatestToast());
        // With no favourites stored, the drawer entry only shows a toast and opens no screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void tileOpensVideoListOrStore() {
        View first = row(startApp(), 0);
        click(item(first, R.id.subCat_B_RecyclerView, 0).findViewById(R.id.subCatImage));
        assertEquals("101", nextStarted(VideosListActivity.class).getStringExtra("playlistId"));
        // The ad limit is checked right after one tile tap; splashStoresSettingsAndOpensMain
        // expects 3 with no tap.
        assertEquals(2, AppConstants.ADS_LIMIT);
        // Tile 3 of list B is an app entry, so it opens the store instead of a video list.
        click(item(first, R.id.subCat_B_RecyclerView, 3).findViewById(R.id.subCatImage));
        assertEquals(STORE + "com.example.otherapp", nextStarted().getDataString());
    }

    @Test
    public void searchSavesKeywordAndOpensVideoList() {
        assertEquals("evergreen duet", search("evergreen duet").getStringExtra("playlistKeyword"));
        // The keyword reaches StubServer in the background, so the test waits for it.
        waitFor(() -> StubServer.keywords().contains("evergreen duet@1"));
    }

    @Test
    public void drawerSharesRatesAndExits() {
        MainActivity main = startApp();
        drawer(main, R.id.action_share);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share action is wrapped in a chooser, so the real share Intent is the chooser's
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app.getPackageName()));
        drawer(main, R.id.action_rate);
        assertEquals(STORE + app.getPackageName(), nextStarted().getDataString());

        drawer(main, R.id.action_exit);
        // The negative button is tried first, because the positive one finishes the activity and
        // would end the test.
        click(dialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(main.isFinishing());
        drawer(main, R.id.action_exit);
        click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(main.isFinishing());
    }

    @Test
    public void disclaimerReturnsToMainByBackAndUp() {
        MainActivity main = startApp();
        drawer(main, R.id.action_disclaimer);
        DisclaimerActivity disclaimer = open(nextStarted(DisclaimerActivity.class));
        // Opening the disclaimer finishes MainActivity, so both up and back must start a new one.
        assertTrue(main.isFinishing());
        assertTrue(text(disclaimer.getWindow().getDecorView(), R.id.disclaimerText).startsWith("Disclaimer: "));
        clickNavigation(disclaimer);
        nextStarted(MainActivity.class);
        disclaimer.onBackPressed();
        nextStarted(MainActivity.class);
        assertTrue(disclaimer.isFinishing());
    }

    @Test
    public void backShowsPromotionsThenTheRateDialog() {
        MainActivity main = startApp();
        // Promotions are loaded in the background; the back press shows the promotions dialog only
        // once they are stored.
        waitFor(() -> SharedPrefUtils.getSharedPrefValue(app, "promotionsData") != null);
        main.onBackPressed();
        AlertDialog promotions = dialog();
        View promotion = item(promotions.getWindow().getDecorView(), R.id.promotionsRecyclerview, 1);
        assertEquals("Film Songs", text(promotion, R.id.appName));
        click(promotion);
        assertEquals(STORE + "com.example.filmsongs", nextStarted().getDataString());
        click(promotions.findViewById(R.id.close));
        assertFalse(promotions.isShowing());
        // Closing the promotions dialog dismisses it and leaves the app running.
        assertFalse(main.isFinishing());

        // The second and third back presses each bring a dialog that is dismissed without checking
        // it; the fourth, after the loop, is expected to show the rate dialog.
        for (int shown = 2; shown <= 3; shown++) {
            main.onBackPressed();
            dialog().dismiss();
        }
        main.onBackPressed();
        AlertDialog rate = dialog();
        assertEquals(app.getString(R.string.action_rate),
                ((TextView) rate.findViewById(android.R.id.message)).getText().toString());
        click(rate.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(STORE + app.getPackageName(), nextStarted().getDataString());
    }

    @Test
    public void promotionsExitAndCancelEndTheApp() {
        MainActivity main = startApp();
        waitFor(() -> SharedPrefUtils.getSharedPrefValue(app, "promotionsData") != null);
        main.onBackPressed();
        click(dialog().findViewById(R.id.exit));
        assertTrue(main.isFinishing());

        // A plain MainActivity intent is enough for the second round, because the promotions from
        // the first start are still in preferences.
        MainActivity again = open(new Intent(app, MainActivity.class));
        again.onBackPressed();
        click(dialog().findViewById(R.id.cancel));
        assertTrue(again.isFinishing());
    }
}
