/*
 * Checks the shared library's core against the test server: getWebData delivering the network
 * answer and then the cached one, ResultUtil's handling of bad bodies, request parameters and the
 * sign-in gate, the privacy consent on HomeActivity, the field and view wiring of
 * KanxiInfoActivity, and the popup on a feed row. fetch turns getWebData's callbacks into a
 * blocking call, so each test reads the answers in order. findText searches a popup's view tree
 * for a label. Cache entries are read by the request's toString, so tests rebuild the same params
 * before reading the cache.
 */
package com.daldanor.xiangzhenditu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.example.threelibrary.login.LoginActivity;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.model.SuperBean;
import com.example.threelibrary.util.Installation;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrStatic;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/** Issues 4 and 5: the library core (requests, cache, results, consent, Minit, sign-in gate) and the feed rows' bottom-list popup. */
public class LibraryCoreTest extends AppTest {

    /** Runs getWebData to its end; returns the answers, their types in types. */
    private static List<String> fetch(RequestParams params, List<Integer> types) {
        // Answers are kept in the order delivered, and types receives the type of each answer in
        // the same order.
        List<String> answers = new ArrayList<>();
        // A one-element array, because the anonymous callback cannot assign a local variable.
        boolean[] done = {false};
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            public void onSuccess(String result, int type) {
                types.add(type);
                answers.add(result);
            }

            // Errors and cancellations add nothing, so a failed request returns an empty list and
            // a caller's get(0) throws.
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            public void onCancelled(Callback.CancelledException cex) {
            }

            public void onFinished() {
                done[0] = true;
            }
        });
        // Once onFinished sets the flag, the second test expects both the cached and the network
        // answers to be recorded already.
        waitFor("getWebData to finish", () -> done[0]);
        return answers;
    }

    private static View findText(View view, String text) {
        // Depth-first: the first TextView whose text contains the string wins, and a subtree is
        // searched fully before the next sibling; returns null if none matches.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void getWebDataDeliversTheNetworkAnswerThenTheCachedOneFirst() {
        RequestParams params = TrStatic.getParams("/getKanxiDetail");
        params.addQueryStringParameter("mId", "301");
        List<Integer> types = new ArrayList<>();
        List<String> first = fetch(params, types);
        // A first request has no cache entry, so only the network answer, type 2, arrives.
        assertEquals(List.of(2), types);
        ResultBean<SuperBean> show = ResultUtil.getData(first.get(0), SuperBean.class);
        assertEquals(1, show.getTypeCode());
        assertEquals("粤剧《帝女花》", show.getData().getName());
        // The answer is cached under params.toString(), the key a repeat request looks up.
        assertEquals(first.get(0), TrStatic.getCacheStr(params.toString()));

        types.clear();
        List<String> second = fetch(params, types);
        // The repeat delivers the cached copy, type 1, before the network copy, type 2, and both
        // carry the same text.
        assertEquals(List.of(1, 2), types);
        assertEquals(first.get(0), second.get(0));
    }

    @Test
    public void consentOnHomeStartsTheSdksOfMyApplication() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // HomeActivity shows the consent AlertDialog at start, and until it is accepted the push
        // agent stays null.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        assertNull(app.getmPushAgent());

        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the positive button's click.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", TrStatic.getCacheStr("friendsMessage"));
        assertNotNull(app.getmPushAgent());
        // The alias appears only after registration, so it is waited for; its value must be the
        // installation id.
        waitFor("the push registration", () -> app.getmPushAgent().getAliases().containsKey("installId"));
        assertEquals(Installation.id(app), app.getmPushAgent().getAliases().get("installId"));
        // Accepting consent keeps the home screen open.
        assertFalse(home.isFinishing());
    }

    @Test
    public void minitWiresTheExtrasAndTheInjectedViews() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KanxiInfoActivity.class)
                .putExtra("title", "演出详情").putExtra("mId", "301");
        KanxiInfoActivity show = Robolectric.buildActivity(KanxiInfoActivity.class, intent).setup().get();
        // Minit copies the extras into the mId field and into paramBundle.
        assertEquals("301", show.mId);
        assertEquals("演出详情", show.paramBundle.getString("title"));
        // tv_author and tv_describe are injected fields; the name arrives only after the detail
        // request answers, so the test waits for it.
        waitFor("the show's details", () -> "粤剧《帝女花》".equals(show.tv_author.getText().toString()));
        assertEquals("广州粤剧院", show.findTextView(R.id.tv_catalog_title).getText().toString());
        assertEquals("长平公主与周世显的故事，粤剧经典剧目。", show.tv_describe.getText().toString());
        RecyclerView top = show.findViewById(R.id.rv_recommend_book);
        // The recommended list must fill to three rows.
        waitFor("the top list", () -> top.getAdapter().getItemCount() == 3);
    }

    @Test
    public void resultUtilGivesMinusOneForBadAnswers() {
        // An HTML error page, truncated JSON, an empty body, and a data field holding a string
        // instead of an object.
        for (String body : new String[]{"<html>502 Bad Gateway</html>", "{\"typeCode\":1,\"dataList\":[{\"name\":", "", "{\"typeCode\":1,\"data\":\"x\"}"}) {
            ResultBean<SuperBean> result = ResultUtil.getDataList(body, SuperBean.class);
            // Each body doubles as the assertion message, naming the case that failed.
            assertEquals(body, -1, result.getTypeCode());
            assertTrue(body, result.getDataList().isEmpty());
            assertNull(body, ResultUtil.getData(body, SuperBean.class).getData());
        }
        // the server's answer to a request without its parameter
        ResultBean<SuperBean> bad = ResultUtil.getData(fetch(TrStatic.getParams("/getKanxiDetail"), new ArrayList<>()).get(0), SuperBean.class);
        assertEquals(-1, bad.getTypeCode());
        assertFalse(bad.getMsg().isEmpty());
    }

    @Test
    public void requestsCarryTheUserAndSignInIsAskedForWhenNobodyIs() {
        // A relative path is placed under the server root plus /api; with nobody signed in, uuid
        // is "-1", and app and version are added as well.
        Uri path = Uri.parse(TrStatic.getParams("/myCunList").toString());
        assertEquals(server.root() + "/api/myCunList", path.buildUpon().clearQuery().toString());
        assertEquals("-1", path.getQueryParameter("uuid"));
        assertEquals("xiangzhenditu", path.getQueryParameter("app"));
        assertEquals("1", path.getQueryParameter("version"));
        // A full URL is kept as given, apart from the added query.
        Uri full = Uri.parse(TrStatic.getParams(server.root() + "/web/article/a101").toString());
        assertEquals(server.root() + "/web/article/a101", full.buildUpon().clearQuery().toString());

        // With no uuid cached, iflogin(true) returns false and starts LoginActivity.
        assertFalse(TrStatic.iflogin(true));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        TrStatic.putCacheStr("uuid", "0c0e0000000000000000000000000001");
        // Once a uuid is cached, the same call passes without starting anything, and later
        // requests carry that uuid.
        assertTrue(TrStatic.iflogin(true));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("0c0e0000000000000000000000000001", Uri.parse(TrStatic.getParams("/myCunList").toString()).getQueryParameter("uuid"));
    }

    @Test
    public void feedRowMenuReportsThePick() {
        // The value that consent stores, set before the screen starts.
        TrStatic.putCacheStr("friendsMessage", "1");
        HomeActivity3 home = Robolectric.buildActivity(HomeActivity3.class).setup().get();
        RecyclerView list = home.findViewById(R.id.recyclerView); // the home tab's MainFragment
        waitFor("the feed", () -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.more_fun).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        ((View) findText(popup.getWindow().getDecorView(), "条目2").getParent()).performClick();
        // The click goes to the label's parent, the menu item, and idling runs its handler; the
        // pick is then reported by a toast and the popup closes.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("click 条目2", ShadowToast.getTextOfLatestToast());
        assertFalse(popup.isShowing());
    }
}
