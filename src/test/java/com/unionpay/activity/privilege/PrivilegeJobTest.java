package com.unionpay.activity.privilege;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.unionpay.R;
import com.unionpay.activity.Screens2Support;
import com.unionpay.stub.backend.Backend;
import com.unionpay.stub.backend.CardHandler;
import com.unionpay.stub.backend.TestBackend;
import com.unionpay.widget.UPTabListView;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Privileges: the home, a type's list with its filters, the search with its history, the user's own. */
@RunWith(RobolectricTestRunner.class)
public class PrivilegeJobTest {

    @BeforeClass
    public static void startBackend() {
        TestBackend.start();
    }

    static ListView list(UPTabListView tabs) {
        // The list sits inside the pull-to-refresh view, so rows are read from the inner ListView.
        return tabs.getPullListView().getRefreshableView();
    }

    @Test
    public void theHomeShowsHotAndCardSchemePrivilegesAndATypeOpensItsList() {
        Screens2Support.login();
        UPActivityPrivilegeMain main = Screens2Support.open(UPActivityPrivilegeMain.class);
        TestBackend.await(() -> Screens2Support.names((ListView) main.findViewById(R.id.lv_hot_privilege)).contains("星巴克买一送一"));
        assertTrue(Screens2Support.names((android.widget.GridView) main.findViewById(R.id.gv_unionpay_privileges)).contains("卡组织观影五折"));
        android.widget.GridView types = (android.widget.GridView) main.findViewById(R.id.gv_privilege_types);
        // Position 1 is the type whose list holds the two privileges below.
        shadowOf(types).performItemClick(1);
        UPActivityPrivilegeList travel = Screens2Support.next(main);
        UPTabListView tabs = (UPTabListView) travel.findViewById(R.id.tl_privilege);
        TestBackend.await(() -> Screens2Support.names(list(tabs)).containsAll(Arrays.asList("机场贵宾厅", "加油满200减20")));
        // Exactly those two, with nothing from other types.
        assertEquals(2, Screens2Support.names(list(tabs)).size());
        // the type panel: a type on the left, then its "all" on the right; then a bank
        Screens2Support.find(tabs, com.unionpay.widget.TabItemView.class).get(0).performClick();
        java.util.List<ListView> panel = Screens2Support.find(travel.twoLevelList, ListView.class);
        shadowOf(panel.get(0)).performItemClick(1);
        shadowOf(panel.get(1)).performItemClick(0);
        // Order matters here: the check uses equals, not containsAll.
        TestBackend.await(() -> Screens2Support.names(list(tabs)).equals(Arrays.asList("星巴克买一送一", "卡组织观影五折")));
        // The second tab's second option narrows the list to one.
        Screens2Support.pickFilter(tabs, 1, 1);
        TestBackend.await(() -> Screens2Support.names(list(tabs)).equals(Arrays.asList("星巴克买一送一")));
    }

    @Test
    public void aSearchFindsByNameAndIsKeptInTheHistory() {
        Screens2Support.login();
        UPActivityPrivilegeSearch search = Screens2Support.open(UPActivityPrivilegeSearch.class);
        EditText keyword = (EditText) search.findViewById(R.id.et_title);
        keyword.requestFocus();
        keyword.setText("星巴克");
        // 3 is EditorInfo.IME_ACTION_SEARCH, the action the keyboard's search key sends.
        keyword.onEditorAction(3);
        UPTabListView tabs = (UPTabListView) search.findViewById(R.id.tl_privilege);
        TestBackend.await(() -> Screens2Support.names(list(tabs)).equals(Arrays.asList("星巴克买一送一")));
        // A new search page reads the history that the previous search saved.
        UPActivityPrivilegeSearch again = Screens2Support.open(UPActivityPrivilegeSearch.class);
        // At least one entry, since earlier searches may also have been kept. The newest sits at
        // position 0.
        assertTrue(again.historyAdapter.getCount() >= 1);
        assertEquals("星巴克", again.historyAdapter.getHistoryItem(0).getKeyword());
    }

    @Test
    public void myPrivilegesAreThoseOfMyCardsBanks() {
        Backend.User user = Screens2Support.login();
        // The card's bank decides which privileges count as the user's own.
        Backend.group(CardHandler.class).cards(user).add(new Gson().fromJson(Screens2Support.DEBIT_CARD, JsonObject.class));
        UPActivityMyPrivilege mine = Screens2Support.open(UPActivityMyPrivilege.class);
        TestBackend.await(() -> Screens2Support.names(mine.privilegeList).containsAll(Arrays.asList("星巴克买一送一", "加油满200减20")));
        // Exactly two, so privileges of other banks are left out.
        assertEquals(2, Screens2Support.names(mine.privilegeList).size());
    }
}
