/*
 * Drives the button screens through Robolectric the way a user would, then checks both the app's
 * views and the rows the stub server keeps in its "buttons" table. Each test signs in through the
 * MainFixtures helpers, opens the main activity and clicks views. After each click that reaches
 * the server, it waits with TestServer.await until both the server row and the screen have caught
 * up, because the app's network answers land later than the click. The pick helper feeds a chosen
 * file back into whichever activity opened the picker. tearDown runs after every test so screens
 * from one test do not leak into the next.
 */
package com.qf.liushuizhang;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.qf.liushuizhang.activity.EditButtonActivity;
import com.qf.liushuizhang.activity.MainActivity;
import com.qf.liushuizhang.activity.MineButtonActivity;
import com.qf.liushuizhang.entity.ButtonBean;
import com.qf.liushuizhang.adapter.ButtonAdapter;
import com.qf.liushuizhang.fragment.AddButtonFragment;
import com.qf.liushuizhang.view.HintPayDialog;
import com.qf.liushuizhang.view.HintStyleDialog;
import com.qf.liushuizhang.view.HintSumDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;

import static com.qf.liushuizhang.MainFixtures.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Create a button, my buttons, edit a button, run as a user would against the stub server. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w400dp-h1400dp")
public class ButtonsTest {

    /**
     * Runs after each test whether it passed or failed, handing cleanup to closeAll from
     * MainFixtures.
     */
    @After
    public void tearDown() {
        closeAll();
    }

    /** One button of each style with a picked picture; an empty title is refused; all show on the home tab. */
    @Test
    public void createOneButtonOfEachStyle() throws Exception {
        Map<String, Object> user = login();
        friendOf(user);
        MainActivity main = main().get();
        ViewPager pager = main.findViewById(R.id.id_viewpager);
        // If several fragments are AddButtonFragment the last one's view wins; if none is, form
        // stays null and the first use of add below throws.
        View form = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof AddButtonFragment) {
                form = f.getView();
            }
        }
        // form is reassigned in the loop, so lambdas such as the one passed to pick cannot capture
        // it; this effectively final copy can be captured.
        View add = form;
        main.findViewById(R.id.sv_add_button).performClick();
        // The add form is the pager's page at index 2; its views are only used once the pager has
        // settled there.
        TestServer.await(() -> pager.getCurrentItem() == 2);

        // Saving with an empty title must stop at the toast and create no row.
        add.findViewById(R.id.text_right).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());

        int[] tiles = {R.id.iv_btn_style1, R.id.iv_btn_style2, R.id.iv_btn_style3, R.id.iv_btn_style4};
        // Tile order and stored type differ: the third tile is stored as type "4" and the fourth
        // as "3".
        String[] types = {"1", "2", "4", "3"};
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(R.id.sv_add_button).performClick();
            TestServer.await(() -> pager.getCurrentItem() == 2);
            add.findViewById(tiles[i]).performClick();
            // Only the first two tiles open HintSumDialog, where "3" is typed; the third opens no
            // dialog; the fourth opens HintStyleDialog, where rb_one is checked and "5" typed.
            if (i < 2) {
                HintSumDialog sum = dialog(HintSumDialog.class);
                ((EditText) sum.findViewById(R.id.text_hint_content)).setText("3");
                sum.findViewById(R.id.text_ok).performClick();
            } else if (i == 3) {
                HintStyleDialog style = dialog(HintStyleDialog.class);
                ((RadioButton) style.findViewById(R.id.rb_one)).setChecked(true);
                ((EditText) style.findViewById(R.id.text_hint_content)).setText("5");
                style.findViewById(R.id.text_ok).performClick();
            }
            ((EditText) add.findViewById(R.id.et_add_button_title)).setText("按钮" + i);
            pick(main, () -> add.findViewById(R.id.rl_image_type).performClick(), picture("b" + i + ".png", 0));
            add.findViewById(R.id.text_right).performClick();
            // A fresh local per round so the await lambda captures a fixed count: round 0 waits
            // for 1 row, round 3 for 4.
            int created = i + 1;
            // the app has the answer too: it went back to the home tab (else a late answer lands in the next round)
            TestServer.await(() -> rows("buttons", "uid", user.get("id")).size() == created && pager.getCurrentItem() == 0);
            // Indexing by i assumes rows come back in the order they were created.
            Map<String, Object> b = rows("buttons", "uid", user.get("id")).get(i);
            assertEquals(types[i], value(b, "type"));
            assertEquals("按钮" + i, value(b, "title"));
            assertTrue(value(b, "picture").startsWith("files/"));
        }
        List<Map<String, Object>> made = rows("buttons", "uid", user.get("id"));
        // "3" is the count typed into HintSumDialog in round 0; row 3's state and initial come
        // from the HintStyleDialog choices in round 3.
        assertEquals("3", value(made.get(0), "number"));
        assertEquals("1", value(made.get(3), "state"));
        assertEquals("5", value(made.get(3), "initial"));

        RecyclerView home = main.findViewById(R.id.rv_main);
        TestServer.await(() -> pager.getCurrentItem() == 0 && count(home) == 4);
        // The last home item is the last button made, titled with i = 3.
        assertEquals("按钮3", text(item(home, 3), R.id.tv_type));
    }

    /** My buttons: delete one, edit one's title and picture (10001 and 10003 reach their handlers), edit again without a picture. */
    @Test
    public void myButtonsDeleteAndEdit() throws Exception {
        Map<String, Object> user = login();
        // Two buttons are stored straight on the server; the home list must show both before the
        // test moves on.
        Map<String, Object> gone = button(user, "删掉", "1", "0", "", 0);
        Map<String, Object> kept = button(user, "旧名", "2", "0", "", 0);
        MainActivity main = main().get();
        RecyclerView home = main.findViewById(R.id.rv_main);
        TestServer.await(() -> count(home) == 2);

        main.findViewById(R.id.sv_mine).performClick();
        // The tab's content is built lazily, so the My buttons view may not exist right after the
        // click.
        TestServer.await(() -> main.findViewById(R.id.tv_mine_button) != null);
        // Clears intents started earlier so nextStarted returns the one this click starts.
        dropStarted(main);
        main.findViewById(R.id.tv_mine_button).performClick();
        MineButtonActivity mine = opened(Robolectric.buildActivity(MineButtonActivity.class, nextStarted(main)).setup()).get();
        RecyclerView list = mine.findViewById(R.id.rv_button);
        TestServer.await(() -> count(list) == 2);
        item(list, 0).performClick();
        mine.findViewById(R.id.tv_button_delete).performClick();
        // Waits for both the list and the server row, so the next click sees the list after the
        // delete; the remaining item 0 is then kept.
        TestServer.await(() -> count(list) == 1 && rows("buttons", "id", gone.get("id")).isEmpty());

        item(list, 0).performClick();
        dropStarted(mine);
        mine.findViewById(R.id.tv_button_edit).performClick();
        Intent editIntent = nextStarted(mine);
        // The edit screen receives the button id as a string extra named "buttonid".
        assertEquals(String.valueOf(kept.get("id")), editIntent.getStringExtra("buttonid"));
        EditButtonActivity edit = opened(Robolectric.buildActivity(EditButtonActivity.class, editIntent).setup()).get();
        EditText title = edit.findViewById(R.id.et_edit_button);
        // The title is loaded from the server; typing before it arrives would be overwritten.
        TestServer.await(() -> "旧名".equals(title.getText().toString()));
        title.setText("新名");
        File compressed = new File(RuntimeEnvironment.getApplication().getCacheDir(), "compress");
        pick(edit, () -> edit.findViewById(R.id.tv_edit_select_image).performClick(), picture("new.png", Color.BLUE));
        // The private field file is read by reflection and polled until the compressed picture has
        // been set, because saving earlier would send no picture.
        java.lang.reflect.Field picked = EditButtonActivity.class.getDeclaredField("file");
        picked.setAccessible(true);
        TestServer.await(() -> {
            try {
                return picked.get(edit) != null; // the compressed picture has arrived on the main thread
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        edit.findViewById(R.id.tv_edit_save).performClick();
        // value(kept, ...) reads the kept row, so it changes once the server applies the edit.
        TestServer.await(() -> "新名".equals(value(kept, "title")) && edit.isFinishing());
        String picture = value(kept, "picture");
        assertTrue(picture.startsWith("files/"));
        // 10003: the picked file shows in My buttons; 10001: the home tab reloads with the new title
        List<ButtonBean.ListBean> shown = ((ButtonAdapter) list.getAdapter()).getData();
        assertEquals(compressed.listFiles()[0].getAbsolutePath(), shown.get(0).getPicture());
        TestServer.await(() -> count(home) == 1 && "新名".equals(text(item(home, 0), R.id.tv_type)));

        // Reusing the same intent opens a second editor on the same button; no picture is picked
        // this time, so the stored picture path must stay as it was.
        EditButtonActivity again = opened(Robolectric.buildActivity(EditButtonActivity.class, editIntent).setup()).get();
        EditText title2 = again.findViewById(R.id.et_edit_button);
        TestServer.await(() -> "新名".equals(title2.getText().toString()));
        title2.setText("第三名");
        again.findViewById(R.id.tv_edit_save).performClick();
        TestServer.await(() -> "第三名".equals(value(kept, "title")) && again.isFinishing());
        assertEquals(picture, value(kept, "picture"));

        // "创建按钮" closes My buttons and asks the main screen for the create tab (still locked here)
        mine.findViewById(R.id.text_right).performClick();
        assertTrue(mine.isFinishing());
        dialog(HintPayDialog.class);
    }

    /** Taps the view that opens the picker, then hands the picked file back the way the device does. */
    private static void pick(Activity screen, Runnable open, File file) {
        // Drops earlier intents so the intent read after open.run() is the picker's.
        dropStarted(screen);
        open.run();
        Intent picker = nextStarted(screen);
        // Delivers RESULT_OK with the file's URI to the activity, as if the picker had returned
        // it.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }
}
