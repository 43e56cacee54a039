/*
 * Robolectric tests of the product showcase screens run against the in-process TestServer. They
 * cover listing, previewing and editing one's own window, and opening another user's window. They
 * also cover attaching window goods to a post and opening them as a reader, and binding a pid
 * before search. The rest add goods from two search tabs, by keyword and by share code, and open
 * recommended goods. Each test signs in, seeds goods with addGoods, drives screens by clicks and
 * checks the server's shopWindow rows through window(). Navigation is replayed by hand: started()
 * builds the activity a click launched, and handBack() returns its result to the caller.
 */
package com.fenbevia.jsq.concrete.main.vip.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.TestServer;
import com.fenbevia.jsq.activity.BaseWebActivity;
import com.fenbevia.jsq.concrete.base.bean.Product;
import com.fenbevia.jsq.concrete.base.request.AddProductReq;
import com.fenbevia.jsq.concrete.base.request.AddProductWXReq;
import com.fenbevia.jsq.concrete.main.vip.experience.AddExpActivity;
import com.fenbevia.jsq.concrete.main.vip.experience.AddExpUploadImagesService;
import com.fenbevia.jsq.concrete.main.vip.experience.Community;
import com.fenbevia.jsq.concrete.main.vip.experience.FreshProcess;
import com.fenbevia.jsq.concrete.main.vip.experience.OtherIndexActivity;
import com.fenbevia.jsq.concrete.main.vip.experience.Phone;
import com.fenbevia.jsq.concrete.main.vip.experience.RecomItemActivity;
import com.fenbevia.jsq.concrete.main.vip.experience.Rows;
import com.fenbevia.jsq.concrete.main.vip.experience.Ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * One's product showcase, binding the rebate id and adding goods, and
 * opening goods.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowcaseJobsTest {

    @Rule
    public final FreshProcess freshProcess = new FreshProcess();

    /** Puts goods of the stand-in catalogue in the signed-in user's window through the app's requests. */
    private static void addGoods(String itemId, String name, boolean mall) throws Exception {
        // Builds the minimal product JSON the Product bean is made from; the url is derived from
        // the item id.
        JSONObject g = new JSONObject().put("item_id", itemId).put("name", name).put("price", 19.9)
                .put("url", "https://example.invalid/" + itemId);
        Answer<Void> a = new Answer<>();
        // The mall flag picks the request: AddProductWXReq for mall goods, AddProductReq
        // otherwise. The post test uses the mall variant, whose goods the reader's sheet sends to
        // the mini program.
        if (mall) new AddProductWXReq(new Product(g), a).executeTask();
        else new AddProductReq(new Product(g), a).executeTask();
        // Blocks until the request answers, so the goods are on the server before any screen loads
        // them.
        a.await();
    }

    /** The editors have identified the user (as a 达人), which shows the showcase entries. */
    @SuppressWarnings("unchecked")
    private static void identify(String uid) {
        ((Map<String, Object>) TestServer.table("users").get(uid)).put("identification", "1");
    }

    /**
     * Returns the server's shopWindow rows whose uid matches, that is, the goods now in that
     * user's window. Tests poll its size to wait for adds and removals.
     */
    private static List<Map<String, Object>> window(String uid) {
        return Community.rows("shopWindow", "uid", uid);
    }

    /**
     * Prefers a pending startActivityForResult and falls back to a plain start. It asserts the
     * launched class, then builds and sets up that activity from the intent passed through
     * Ui.sent. Each call consumes one queued start, so calls must follow their clicks in order.
     */
    private static <T extends Activity> T started(Activity from, Class<T> type) {
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        Intent intent = next != null ? next.intent : shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, Ui.sent(intent)).setup().get();
    }

    private static void handBack(Activity from, Activity result) {
        // Feeds the child's result code and result intent into the caller's onActivityResult,
        // matched by the child's own intent. The child must have set its result, by finishing or
        // pressing back, before this runs.
        shadowOf(from).receiveResult(result.getIntent(), shadowOf(result).getResultCode(), Ui.sent(shadowOf(result).getResultIntent()));
    }

    /**
     * Own-screen activities keep their goods list under R.id.recycle; fragments use the overload
     * further down.
     */
    private static RecyclerView list(Activity screen) {
        return screen.findViewById(R.id.recycle);
    }

    @Test
    public void theShowcaseListsGoodsIsPreviewedAndEdited() throws Exception {
        String me = TestServer.signIn("13917000401").getUuid();
        addGoods("item-401a", "展示用电子秤", false);
        addGoods("item-401b", "展示用便当盒", false);

        // as one's own page opens it (MineIndexActivity, ll_chuchuang)
        MyProductWindowActivity showcase = Robolectric.buildActivity(MyProductWindowActivity.class,
                MyProductWindowActivity.newIntent(RuntimeEnvironment.getApplication(), "")).setup().get();
        // Both seeded goods must be listed before the window's buttons are exercised.
        Rows.find(list(showcase), "展示用电子秤");
        Rows.find(list(showcase), "展示用便当盒");

        showcase.findViewById(R.id.small_btn).performClick();
        PreviewMyProtuctWindowActivity preview = started(showcase, PreviewMyProtuctWindowActivity.class);
        Rows.find(list(preview), "展示用电子秤");

        showcase.findViewById(R.id.common_header_right_text).performClick();
        EditMyProductWindowActivity edit = started(showcase, EditMyProductWindowActivity.class);
        // Selecting the scale's row and confirming removes it on the server, leaving one row: the
        // lunch box.
        Rows.find(list(edit), "展示用电子秤").findViewById(R.id.tv_selector).performClick();
        edit.findViewById(R.id.common_next).performClick();
        Answer.waitFor(() -> window(me).size() == 1);
        assertEquals("展示用便当盒", window(me).get(0).get("name"));
        // Back sets the edit screen's result. Handing it to the showcase makes the list reload,
        // after which the removed goods no longer appear.
        edit.onBackPressed();
        handBack(showcase, edit);
        Answer.waitFor(() -> Rows.search(list(showcase), "展示用电子秤") == null);
    }

    @Test
    public void anotherPersonsShowcaseOpensFromTheirPage() throws Exception {
        String seller = TestServer.signIn("13917000402").getUuid();
        // Marking the seller identified is what makes their page show the showcase entry, which
        // the test then waits to become visible.
        identify(seller);
        addGoods("item-402", "别人的混合坚果", false);
        // Signing in as a third user makes the page a visit to someone else's profile.
        TestServer.signIn("13917000403");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherIndexActivity.class).putExtra("id", seller);
        OtherIndexActivity page = Robolectric.buildActivity(OtherIndexActivity.class, intent).setup().get();
        View entry = page.findViewById(R.id.ll_chuchuang);
        Answer.waitFor(() -> entry.getVisibility() == View.VISIBLE);
        entry.performClick();
        PreviewOtherProtuctWindowActivity preview = started(page, PreviewOtherProtuctWindowActivity.class);
        Rows.find(list(preview), "别人的混合坚果");
    }

    @Test
    public void goodsPickedFromTheShowcaseGoWithAPostAndOpenFromIt() throws Exception {
        String me = TestServer.signIn("13917000404").getUuid();
        identify(me);
        addGoods("item-404", "同款海苔脆片", true);
        // Keeps the window row's id to check later that the post references exactly these goods.
        String goodsId = String.valueOf(window(me).get(0).get("id"));

        ArrayList<String> photos = new ArrayList<>();
        // A 300×300 photo from Phone gives the editor the image list it is launched with.
        photos.add(Phone.photo("p.jpg", 300, 300).getPath());
        AddExpActivity editor = Robolectric.buildActivity(AddExpActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddExpActivity.class).putStringArrayListExtra("image_list", photos))
                .setup().get();
        View addProduct = editor.findViewById(R.id.ll_add_product);
        Answer.waitFor(() -> addProduct.getVisibility() == View.VISIBLE);
        addProduct.performClick();
        // Chain of screens: editor opens relation, relation opens the window picker. tv_add picks
        // the goods, and each back plus handBack carries the choice one level up.
        RelationProductActivity relation = started(editor, RelationProductActivity.class);
        relation.findViewById(R.id.common_next).performClick();
        MyProductWindowActivity picker = started(relation, MyProductWindowActivity.class);
        Rows.find(list(picker), "同款海苔脆片").findViewById(R.id.tv_add).performClick();
        picker.onBackPressed();
        handBack(relation, picker);
        Rows.find(list(relation), "同款海苔脆片");
        relation.onBackPressed();
        handBack(editor, relation);
        // The editor's label counts the goods returned by the relation screen: one here.
        assertEquals("1个商品", ((TextView) editor.findViewById(R.id.tv_product)).getText().toString());

        ((EditText) editor.findViewById(R.id.et_title)).setText("零食推荐");
        editor.findViewById(R.id.tv_next).performClick();
        // The publish click queues the upload service. The test builds it from the intent Phone
        // captured and starts it by hand, because Robolectric does not run started services by
        // itself.
        Robolectric.buildService(AddExpUploadImagesService.class, Phone.nextService(AddExpUploadImagesService.class))
                .create().startCommand(0, 1);
        Answer.waitFor(() -> Community.postsOf(me).size() == 1);
        Map<String, Object> post = Community.postsOf(me).get(0);
        // The stored post lists its goods under shopWindowIds; the first must be the picked row's
        // id.
        assertEquals(goodsId, String.valueOf(((List<?>) post.get("shopWindowIds")).get(0)));

        // a reader opens the goods from the post: mall goods go to the mini program
        TestServer.signIn("13917000405");
        // The reader's screen is opened by the post's id, which is read from the stored row.
        RecomItemActivity reader = Robolectric.buildActivity(RecomItemActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecomItemActivity.class)
                        .putExtra("exp_id", String.valueOf(post.get("id")))).setup().get();
        TextView goods = reader.findViewById(R.id.tv_product);
        // The product label shows the count of goods attached to the post once the post has
        // loaded.
        Answer.waitFor(() -> "文中同款商品(1)".equals(goods.getText().toString()));
        goods.performClick();
        ProductFragment sheet = Ui.dialog(reader, ProductFragment.class);
        assertEquals("立即购买", ((TextView) sheet.getView().findViewById(R.id.tv_buy_now)).getText().toString());
        sheet.getView().findViewById(R.id.ll_item).performClick();
        // this phone has no WeChat, the mini program's host
        Ui.toast("您没有安装微信客户端");
    }

    @Test
    public void thePidIsBoundBeforeSearchingGoods() {
        String me = TestServer.signIn("13917000406").getUuid();
        MyProductWindowActivity showcase = Robolectric.buildActivity(MyProductWindowActivity.class,
                MyProductWindowActivity.newIntent(RuntimeEnvironment.getApplication(), "")).setup().get();
        // Before a pid is bound, searching to add goods is refused with a toast.
        showcase.findViewById(R.id.common_next).performClick();
        Ui.toast("帐号绑定后才能搜索添加");

        showcase.findViewById(R.id.ll_binding).performClick();
        BindingPIDActivity bind = started(showcase, BindingPIDActivity.class);
        EditText pid = bind.findViewById(R.id.common_edit_text_view);
        // A bare number fails the pid format check. The mm_ value with three numeric parts passes,
        // is stored as the profile's pid, and finishes the bind screen.
        pid.setText("12345");
        bind.findViewById(R.id.common_next).performClick();
        Ui.toast("pid格式不正确");
        pid.setText("mm_11_22_33");
        bind.findViewById(R.id.common_next).performClick();
        Ui.toast("绑定成功");
        assertEquals("mm_11_22_33", ((Map<?, ?>) TestServer.table("profiles").get(me)).get("pid"));
        assertTrue(bind.isFinishing());
        // Returning the bind result refreshes the showcase's status label to the bound state.
        handBack(showcase, bind);
        TextView state = showcase.findViewById(R.id.tv_content);
        Answer.waitFor(() -> "已绑定账号".equals(state.getText().toString()));

        showcase.findViewById(R.id.common_next).performClick();
        // Waits for the for-result start to be queued before started() consumes it.
        Answer.waitFor(() -> shadowOf(showcase).peekNextStartedActivityForResult() != null);
        started(showcase, SearchAddProductActivity.class);
    }

    @Test
    public void goodsFoundInBothSearchTabsAreAdded() {
        String me = TestServer.signIn("13917000407").getUuid();
        SearchAddProductActivity search = Robolectric.buildActivity(SearchAddProductActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.common_edit_text_view)).setText("燕麦");
        // Ui.fragment returns the first tab's fragment; goods added from it are stored with type
        // 1.
        SearchAddProductFragment mall = Ui.fragment(search, SearchAddProductFragment.class);
        Rows.find(list(mall), "无糖燕麦片").findViewById(R.id.tv_add).performClick();
        Ui.toast("已添加到橱窗");
        Answer.waitFor(() -> window(me).size() == 1);
        assertEquals(1, ((Number) window(me).get(0).get("type")).intValue());

        TabLayout tabs = search.findViewById(R.id.tab_layout);
        // Selecting the second tab adds another SearchAddProductFragment. The loop keeps one that
        // is not the first tab's and has a view; the one-element array lets the lambda assign it.
        tabs.getTabAt(1).select();
        ((EditText) search.findViewById(R.id.common_edit_text_view)).setText("坚果");
        final SearchAddProductFragment[] union = new SearchAddProductFragment[1];
        Answer.waitFor(() -> {
            for (android.support.v4.app.Fragment f : search.getSupportFragmentManager().getFragments()) {
                if (f instanceof SearchAddProductFragment && f != mall && f.getView() != null) union[0] = (SearchAddProductFragment) f;
            }
            return union[0] != null;
        });
        Rows.find(list(union[0]), "混合坚果").findViewById(R.id.tv_add).performClick();
        Answer.waitFor(() -> window(me).size() == 2);
        // Goods added from the second tab are stored with type 2, looked up here by name.
        assertEquals(2, ((Number) Community.rows("shopWindow", "name", "混合坚果").get(0).get("type")).intValue());
    }

    /**
     * Fragment overload of list; Java picks it over the Activity one by the argument's static
     * type.
     */
    private static RecyclerView list(android.support.v4.app.Fragment f) {
        return f.getView().findViewById(R.id.recycle);
    }

    @Test
    public void goodsAreAddedByKeywordAndByShareCode() {
        String me = TestServer.signIn("13917000408").getUuid();
        AddProductActivity add = Robolectric.buildActivity(AddProductActivity.class).setup().get();
        // AddProductActivity shows its goods on opening, so one add brings the window to one row.
        Rows.find(list(add), "分格便当盒").findViewById(R.id.tv_add).performClick();
        Answer.waitFor(() -> window(me).size() == 1);

        add.findViewById(R.id.tv_link_add).performClick();
        LinkAddProductActivity link = started(add, LinkAddProductActivity.class);
        // Both link-add screens share this header title.
        assertEquals("链接添加商品", ((TextView) link.findViewById(R.id.common_header_title)).getText().toString());
        ((EditText) link.findViewById(R.id.common_edit_text_view)).setText("餐盘");
        link.findViewById(R.id.tv_search).performClick();
        Rows.find(list(link), "小号餐盘").findViewById(R.id.tv_add).performClick();
        Answer.waitFor(() -> window(me).size() == 2);

        // a share code copied from the shop names the goods
        LinkAddProductActivityV2 code = Robolectric.buildActivity(LinkAddProductActivityV2.class).setup().get();
        assertEquals("链接添加商品", ((TextView) code.findViewById(R.id.common_header_title)).getText().toString());
        ((EditText) code.findViewById(R.id.common_edit_text_view)).setText("【淘宝】软尺体围尺 复制打开");
        code.findViewById(R.id.tv_search).performClick();
        Ui.toast("添加商品成功");
        Answer.waitFor(() -> window(me).size() == 3);
        assertTrue(code.isFinishing());
    }

    @Test
    public void recommendedGoodsOpenTheirPageAndAreShared() {
        TestServer.signIn("13917000409");
        ProductRecomActivity goods = Robolectric.buildActivity(ProductRecomActivity.class).setup().get();
        // Tapping a recommendation opens a web screen whose extras carry the goods page path. The
        // assertion message prints the data and extras if it fails.
        Rows.find(list(goods), "做饭称一称，热量心里有数").performClick();
        Intent web = shadowOf(goods).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getDataString() + " " + web.getExtras(), String.valueOf(web.getExtras()).contains("/goods/goods-1.html"));

        // a pushed link opens one recommendation
        ProductRecomDetailActivity detail = Robolectric.buildActivity(ProductRecomDetailActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("jsq://productrecomdetailactivity?id=goods-3"))).setup().get();
        TextView title = detail.findViewById(R.id.tv_title);
        Answer.waitFor(() -> "膳食纤维丰富".equals(title.getText().toString()));
        detail.findViewById(R.id.iv_share_weixin).performClick();
        Ui.toast("分享成功");
    }
}
