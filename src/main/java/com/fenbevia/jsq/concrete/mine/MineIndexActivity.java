/*
 * Shows the user's own home page: a header filled from the server above three tabs of works,
 * favorites and liked items. initContent binds the views and sends GetOtherMessageReq for the
 * current uid. The reply reaches onParsed with code 65, and bindMessage fills the header and
 * stores the bean and the app number in view tags. onClick reads those tags later: the
 * authentication prompt checks the bean's experience count, and the id view copies its stored
 * number to the clipboard. Editing the introduction goes out to MineIntroductionActivity and back
 * with request code 1.
 */
package com.fenbevia.jsq.concrete.mine;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseTabActivity;
import com.fenbevia.jsq.activity.BaseWebActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.annotation.PermissionAnnotation;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.bean.FragmentPage;
import com.fenbevia.jsq.concrete.base.bean.CommonUtil;
import com.fenbevia.jsq.concrete.base.bean.OtherMessageBean;
import com.fenbevia.jsq.concrete.base.request.GetOtherMessageReq;
import com.fenbevia.jsq.concrete.main.reduceweight.CommonTipsFragment;
import com.fenbevia.jsq.concrete.main.vip.experience.AddExpActivity;
import com.fenbevia.jsq.concrete.main.vip.experience.GridPhotoActivity;
import com.fenbevia.jsq.concrete.main.vip.experience.MineIntroductionActivity;
import com.fenbevia.jsq.concrete.main.vip.experience.MyCollectFragment;
import com.fenbevia.jsq.concrete.main.vip.experience.MyExpFragment;
import com.fenbevia.jsq.concrete.main.vip.experience.PersonFansActivity;
import com.fenbevia.jsq.concrete.main.vip.experience.PersonFocusActivity;
import com.fenbevia.jsq.concrete.main.vip.experience.UpExpFragment;
import com.fenbevia.jsq.concrete.main.vip.product.MyProductWindowActivity;
import com.fenbevia.jsq.exception.PermissionMissingException;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.preference.UserInfoCfg;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

@InitTitle(getTitle = R.string.mine_tab_hint98)
public class MineIndexActivity extends BaseTabActivity implements View.OnClickListener, OnParseObserver2<Object>,
        CommonTipsFragment.CommonTipsOnClickListener{

    private ImageView levelIcon;
    private ImageView levelIcon2;
    private ImageView userIconView;
    private TextView nameView;
    private TextView fansNumView;
    private TextView focusNumView;
    private TextView otherNumView;
    private TextView introView;

    @Override
    public List<FragmentPage> createPages() {
        // Tab order follows list order: works, favorites, then liked.
        List<FragmentPage> fragmentPages = new ArrayList<>(3);
        fragmentPages.add(new FragmentPage(new MyExpFragment(), "作品"));
        fragmentPages.add(new FragmentPage(new MyCollectFragment(), "收藏"));
        fragmentPages.add(new FragmentPage(new UpExpFragment(), "赞过"));
        return fragmentPages;
    }

    /**
     * Needs storage permission. requirePermissions throws when it is missing, and every caller
     * only prints the stack trace. The static CommonUtil.fromtype is set to 1 before either screen
     * opens. A true "tag_exp_flag" in the "tag_exp" preferences opens AddExpActivity directly;
     * false or absent opens GridPhotoActivity with 9.
     */
    @PermissionAnnotation(requestCode = 101)
    public void openExpEditor() throws PermissionMissingException {
        requirePermissions(101, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        SharedPreferences tag = MineIndexActivity.this.getSharedPreferences("tag_exp", Context.MODE_PRIVATE);
        CommonUtil.fromtype = 1;
        if (tag.getBoolean("tag_exp_flag", false)) {
            startActivity(new Intent(this, AddExpActivity.class));
        } else {
            startActivity(GridPhotoActivity.createIntent(this, 9));
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.mine_index_layout_v2);

        nameView = (TextView) findViewById(R.id.tv_name);
        focusNumView = (TextView) findViewById(R.id.tv_focus_num);
        findViewById(R.id.ll_focus).setOnClickListener(this);
        fansNumView = (TextView) findViewById(R.id.tv_fans_num);
        findViewById(R.id.ll_fans).setOnClickListener(this);
        findViewById(R.id.ll_notice).setOnClickListener(this);

        otherNumView = (TextView) findViewById(R.id.tv_other_num);
        introView = (TextView) findViewById(R.id.tv_notice);

        levelIcon = (ImageView) findViewById(R.id.iv_level);
        levelIcon2 = (ImageView) findViewById(R.id.iv_level2);
        userIconView = (ImageView) findViewById(R.id.user_icon);
        findViewById(R.id.tv_id).setOnClickListener(this);
        findViewById(R.id.ll_chuchuang).setOnClickListener(this);
        findViewById(R.id.iv_add).setOnClickListener(this);

        // Header data is requested only here, so onResume does not refresh it.
        GetOtherMessageReq userMessageReq = new GetOtherMessageReq(AppManager.getInstance().getUid(), this);
        userMessageReq.executeTask();
    }

    /**
     * Only request 1, started by the ll_notice row, is handled. Its "name" extra holds the edited
     * introduction, and data is read without a null check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            case 1:
                String str = data.getStringExtra("name");
                introView.setText(str);
                break;
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_to_authentication:
                // bindMessage stores the bean in this tag, so a tap before the reply arrives does
                // nothing.
                OtherMessageBean messageBean = (OtherMessageBean) v.getTag(R.id.common_data);
                if (messageBean != null) {
                    // More than four experiences opens the identity page; for example, 5 opens it.
                    // Four or fewer shows a tips dialog whose confirm leads to onConfirm.
                    if (messageBean.getExperienceNum() > 4) {
                        intent = BaseWebActivity.createIntent(v.getContext(), UrlUtil.resolveUrl("/identity/my.html"));
                        startActivity(intent);
                    } else {
                        CommonTipsFragment fragment = CommonTipsFragment.newInstance(getResources().getString(R.string.tips2), "", getResources().getString(R.string.tips3));
                        fragment.setListener(this);
                        fragment.show(getSupportFragmentManager(), "");
                    }
                }
                break;
            case R.id.tv_authentication:
                intent = BaseWebActivity.createIntent(v.getContext(), UrlUtil.resolveUrl("/identity/my.html"));
                startActivity(intent);
                break;
            case R.id.ll_focus:
                intent = new Intent(this, PersonFocusActivity.class);
                intent.putExtra("id", AppManager.getInstance().getUid());
                // Passes the current uid with the display name "我" (me) so the focus list opens on
                // the user's own page.
                intent.putExtra("name", "我");
                startActivity(intent);
                break;
            case R.id.ll_fans:
                intent = new Intent(this, PersonFansActivity.class);
                intent.putExtra("id", AppManager.getInstance().getUid());
                intent.putExtra("type", 0);
                intent.putExtra("name", "我");
                startActivity(intent);
                break;
            case R.id.ll_notice:
                intent = new Intent(this, MineIntroductionActivity.class);
                intent.putExtra("name", introView.getText().toString().trim());
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_id:
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the app number that bindMessage stored in this view's tag.
                ClipData clip = ClipData.newPlainText("Label", (String) v.getTag(R.id.common_data));
                cmb.setPrimaryClip(clip);
                Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show();
                break;
            case R.id.ll_chuchuang:
                startActivity(MyProductWindowActivity.newIntent(this, ""));
                break;
            case R.id.iv_add:
                try {
                    openExpEditor();
                } catch (PermissionMissingException e) {
                    // A missing permission is only logged, so the tap shows no message.
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onConfirm() {
        try {
            openExpEditor();
        } catch (PermissionMissingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onParsed(Object data, int code, MultiLoader<?> multiLoader) {
        // Only code 65, the GetOtherMessageReq reply, is handled.
        switch (code) {
            case 65: {
                bindMessage((OtherMessageBean) data);
                break;
            }
        }
    }

    /**
     * Fills the header from the reply. The bean and app number are stored in view tags for onClick
     * to read later.
     */
    private void bindMessage(OtherMessageBean data) {
        findViewById(R.id.tv_to_authentication).setTag(R.id.common_data, data);
        nameView.setText(data.getUserName());
        // Identification is compared as a string, and "0" means no badge. In that case the
        // authentication prompt is shown and made clickable.
        if (data.getIdentification().equals("0")) {
            levelIcon.setVisibility(View.GONE);
            findViewById(R.id.tv_to_authentication).setOnClickListener(this);
            findViewById(R.id.tv_to_authentication).setVisibility(View.VISIBLE);
        } else {
            levelIcon.setVisibility(View.VISIBLE);
            // "1" shows ico_dr2, "2" shows ico_gfrz2, and any other value except "0" shows
            // ico_yys.
            levelIcon.setBackgroundResource(data.getIdentification().equals("1") ? R.drawable.ico_dr2 : data.getIdentification().equals("2") ? R.drawable.ico_gfrz2 : R.drawable.ico_yys);
        }
        // levelIcon2 ends up GONE whatever the vip value is.
        if (data.getVip() != 0) {
            levelIcon2.setVisibility(View.GONE);
        } else {
            levelIcon2.setVisibility(View.GONE);
        }
        //认证用户
        if (data.getIdentification().equals("1") || data.getIdentification().equals("2")||data.getIdentification().equals("3")) {
            findViewById(R.id.ll_chuchuang).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_chuchuang).setVisibility(View.GONE);
        }

        ImageUtil.getInstance().loadImage(data.getIcon(), new UserInfoCfg(getAppManager(), getAppManager().getUid()).getGender().equals("F") ? R.drawable.head_female_icon : R.drawable.head_male_icon, userIconView);
        fansNumView.setText(CommonUtil.getNumString(data.getFansNum()));
        focusNumView.setText(CommonUtil.getNumString(data.getFocusNum()));
        otherNumView.setText(CommonUtil.getNumString(data.getCollectAndPraiseNum()));
        // An empty introduction shows the hint; setHint does not clear any text already in the
        // view.
        if (TextUtils.isEmpty(data.getIntroduction())) {
            introView.setHint(getString(R.string.introduction_hint2));
        } else {
            introView.setText(data.getIntroduction());
        }
        // An empty attestation hides the whole authentication row. Otherwise the attestation
        // becomes a clickable label, followed by " >", that opens the identity page.
        if (TextUtils.isEmpty(data.getAttestation())) {
            findViewById(R.id.ll_authentication).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.tv_authentication)).setText(data.getAttestation() + " >");
            findViewById(R.id.tv_authentication).setOnClickListener(this);
        }
        // The tag holds the bare app number for the copy action, while the visible text carries
        // the "计食号：" prefix.
        findViewById(R.id.tv_id).setTag(R.id.common_data, data.getAppNum());
        ((TextView) findViewById(R.id.tv_id)).setText("计食号：" + data.getAppNum());
    }
}
