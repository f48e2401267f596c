package com.unionpay.activity.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.ListView;

import com.unionpay.R;
import com.unionpay.activity.Screens1Pages;
import com.unionpay.network.model.UPCardInfo;
import com.unionpay.stub.backend.Backend;
import com.unionpay.stub.backend.TestBackend;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.UPPullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cards tab: the user's bound cards from card.list; with none, the demo card stands in the list. */
@RunWith(RobolectricTestRunner.class)
public class CardsTabJobTest {

    @BeforeClass
    public static void startBackend() {
        TestBackend.start();
    }

    private static ListView cardList(UPActivityCards tab) {
        return ((UPPullToRefreshListView) tab.findViewById(R.id.view_content_container)).getRefreshableView();
    }

    private static UPActivityCards openTab(Application app) {
        UPActivityCards tab = Screens1Pages.open(UPActivityCards.class, new Intent(app, UPActivityCards.class));
        Screens1Pages.await(() -> Screens1Pages.showsContent(tab));
        return tab;
    }

    @Test
    public void theBoundCardsAreListed() {
        Application app = RuntimeEnvironment.getApplication();
        Backend.User user = Screens1Pages.login(app);
        String debit = Screens1Pages.pan("621700", 19);
        String credit = Screens1Pages.pan("625807", 16);
        Screens1Pages.bindCard(user, debit, "中国建设银行", "01", "赵六");
        Screens1Pages.bindCard(user, credit, "中国工商银行", "02", "赵六");

        UPActivityCards tab = openTab(app);
        ListView list = cardList(tab);
        int headers = list.getHeaderViewsCount();
        // Card rows are the adapter's count less its header and footer views.
        assertEquals(2, list.getAdapter().getCount() - headers - list.getFooterViewsCount());
        UPCardInfo first = (UPCardInfo) list.getAdapter().getItem(headers);
        UPCardInfo second = (UPCardInfo) list.getAdapter().getItem(headers + 1);
        // The cards are listed in the order they were bound.
        assertEquals(debit, first.getPan());
        assertEquals("中国建设银行", first.getBankName());
        assertEquals(credit, second.getPan());
        View row = list.getAdapter().getView(headers, null, list);
        assertTrue(Screens1Pages.texts(row).contains("中国建设银行"));
        // the bank's name, the card's number and its type each stand in a place of their own
        com.unionpay.activity.Screens2Support.layOut(row);
        List<Rect> places = new ArrayList<Rect>();
        for (int id : new int[] {R.id.bankName, R.id.cardPan, R.id.type}) {
            View text = row.findViewById(id);
            Rect place = new Rect(text.getLeft(), text.getTop(), text.getRight(), text.getBottom());
            assertFalse(place.isEmpty());
            for (Rect other : places) {
                // Rect.intersects is true only for a shared area, so texts whose edges merely
                // touch still pass.
                assertFalse(Rect.intersects(place, other));
            }
            places.add(place);
        }
    }

    @Test
    public void withNoCardTheDemoCardShows() {
        Application app = RuntimeEnvironment.getApplication();
        Screens1Pages.login(app);

        UPActivityCards tab = openTab(app);
        ListView list = cardList(tab);
        int headers = list.getHeaderViewsCount();
        // With no bound card, exactly one row stands: the demo card.
        assertEquals(1, list.getAdapter().getCount() - headers - list.getFooterViewsCount());
        UPCardInfo demo = (UPCardInfo) list.getAdapter().getItem(headers);
        assertTrue(demo.isDemo());
        assertTrue(Screens1Pages.texts(list.getAdapter().getView(headers, null, list))
                .contains(LocalStrings.getString("label_demo_card_bank")));
    }
}
