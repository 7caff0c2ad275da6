/*
 * Tests the reward screen for a square film and the screen that lists a film's rewards. The first
 * test starts SquareAwardActivity with film, maker and vip extras and checks that the amount is
 * validated before anything is started. A valid amount is then stored in AppGlobal.PAY_REWARD_DATA
 * and hands over to FilmPayServiceActivity in award mode. The second test sets up a film, a payer
 * and a wallet on the server, pays a reward through the pay API and reads it back from the details
 * list.
 */
package cn.com.quanefen.tomato.ui.square.square_award.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.ui.film.film_pay.activity.FilmPayServiceActivity;
import cn.com.quanefen.tomato.ui.home.HomeActivity;
import cn.com.quanefen.tomato.utils.global.AppGlobal;
import standin.server.TomatoServer;

import static cn.com.quanefen.tomato.AppSteps.api;
import static cn.com.quanefen.tomato.AppSteps.home;
import static cn.com.quanefen.tomato.AppSteps.idleFor;
import static cn.com.quanefen.tomato.AppSteps.message;
import static cn.com.quanefen.tomato.AppSteps.nextStarted;
import static cn.com.quanefen.tomato.AppSteps.pay;
import static cn.com.quanefen.tomato.AppSteps.server;
import static cn.com.quanefen.tomato.AppSteps.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SquareAwardActivityTest {

    @Before
    public void setUp() {
        server();
    }

    /** V4: a reward for a square film checks the amount (a number above 0, at most 200) before the pay screen opens. */
    @Test
    public void rewardAmountCheckedThenPay() throws Exception {
        // Home serves here only as the context for the intents.
        HomeActivity home = home();
        Intent intent = new Intent(home, SquareAwardActivity.class).putExtra("filmId", "f-award").putExtra("userId", "maker")
                .putExtra("nickName", "Maker").putExtra("vip", "0");
        SquareAwardActivity award = Robolectric.buildActivity(SquareAwardActivity.class, intent).setup().get();
        EditText money = (EditText) award.findViewById(R.id.et_award_money);

        // Three decimal places is not a valid amount, so the click shows the right-money message
        // and starts nothing.
        money.setText("1.234");
        award.findViewById(R.id.btn_share_square).performClick();
        assertEquals(award.getString(R.string.please_input_right_money), message());
        // 250 is above the 200 maximum, so the over-max message shows.
        money.setText("250");
        award.findViewById(R.id.btn_share_square).performClick();
        assertEquals(award.getString(R.string.over_max_award_money), message());

        // 6.66 passes both checks, so the click starts the pay screen.
        money.setText("6.66");
        award.findViewById(R.id.btn_share_square).performClick();
        Intent pay = nextStarted(award);
        assertEquals(FilmPayServiceActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("PAY_MODE_AWARD", pay.getStringExtra("PayMode"));
        // The film, the amount and the default reward word are read from the shared AppGlobal
        // field, not from the intent.
        assertEquals("f-award", AppGlobal.PAY_REWARD_DATA.filmId);
        assertEquals("6.66", AppGlobal.PAY_REWARD_DATA.rewardMoney);
        assertEquals(award.getString(R.string.square_award_intro), AppGlobal.PAY_REWARD_DATA.rewardWord);
    }

    /** V4: the rewards a film got, listed from the server. */
    @Test
    public void rewardDetailsListed() throws Exception {
        HomeActivity home = home();
        String filmId = UUID.randomUUID().toString(), payer = UUID.randomUUID().toString();
        // The film is uploaded by another user, so it exists on the server before it is rewarded.
        api("sync/uploadFilm", "currentUserId", UUID.randomUUID().toString(), "filmId", filmId, "filmElementJson", "{}",
                "filmLength", "-1", "isDeleted", "0", "buildStatus", "0");
        api("fortune/myScore", "currentUserId", payer);
        // The payer's wallet is raised by 1000 so the 2.00 reward below can be paid.
        TomatoServer.raiseWallet(payer, 1000);
        // Result 1 from purseAward is what the test requires before the list is read.
        assertEquals(1, pay("api", "purseAward", "userId", payer, "filmId", filmId, "rewardMoney", "2.00",
                "nickName", "Fan", "rewardWord", "bravo", "rewardFrom", "1"));

        SquareRewardDetailsActivity details = Robolectric.buildActivity(SquareRewardDetailsActivity.class,
                new Intent(home, SquareRewardDetailsActivity.class).putExtra("filmId", filmId)).setup().get();
        ListView list = (ListView) details.findViewById(R.id.listView);
        idleFor(300);
        // The list's header wraps the adapter, so the count is read from the wrapped adapter, and
        // below the row is built from it directly.
        waitFor("the rewards", () -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1);
        android.view.View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
        assertEquals("bravo", ((TextView) row.findViewById(R.id.tv_reward_comments)).getText().toString());
    }
}
