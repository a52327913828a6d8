/*
 * Shows either the privacy policy or the user agreement in a WebView, chosen by the int extra
 * "type" that showRule puts in the launching Intent. The agreement is always a bundled asset page.
 * The policy is fetched from the server, and the bundled privacy_policy.html is loaded on an
 * error, a non-success code, a missing object or empty content. After every page finishes loading,
 * scripts put the company and app names into the page, and for one build channel an extra notice
 * as well.
 */
package screen.mengzhu.circle.activty;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;

import io.reactivex.rxjava3.observers.ResourceObserver;

import rxhttp.wrapper.param.RxHttp;

import screen.idit.recording.R;
import screen.mengzhu.circle.base.BaseActivity;
import screen.mengzhu.circle.entity.PolicyModel;

public class PrivacyActivity extends BaseActivity {
    public static final int ShowPolicy = 0;
    public static final int ShowUserAgreement = 1;
    @BindView(screen.mengzhu.circle.R.id.webView)
    WebView webView;
    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;

    /**
     * Starts this screen with the type passed as an extra. It expects ShowPolicy or
     * ShowUserAgreement.
     */
    public static void showRule(Context context, int type) {
        Intent it = new Intent(context, PrivacyActivity.class);
        it.putExtra("type", type);
        context.startActivity(it);
    }

    @Override
    protected void init() {
        // Only ShowPolicy leads to the server fetch. Any other value, including unknown ones,
        // shows the user agreement asset.
        int type = getIntent().getIntExtra("type", ShowPolicy);
        // JavaScript must be enabled for the evaluateJavascript calls in onPageFinished to run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // onPageFinished fires for each load, so both the asset pages and the server HTML get the
        // same injections. The page must define setCompany, textModify and, for that channel,
        // setNotice.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The names are placed inside single quotes in the script text, and the returned
                // values are ignored.
                webView.evaluateJavascript("setCompany('" + getString(screen.mengzhu.circle.R.string.companyname) + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
                webView.evaluateJavascript("textModify('" + getString(screen.mengzhu.circle.R.string.app_name) + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
                // The extra notice is only added when the build channel string matches this one
                // value.
                if ("vivo".equals(getString(screen.mengzhu.circle.R.string.channel))) {
                    webView.evaluateJavascript("setNotice('为向您提供更便携、更准确的信息展示、搜索及推送服务，我们会根据您的设备信息和您的浏览使用信息，提取您的偏好特征，并基于特征标签产出间接人群画像，用于展示、推送信息和可能的商业广告。穿山甲有可能会启用定向推送向用户推送广告，用户可以在我的-个性化推荐-关闭个性化推荐。')", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                }
            }
        });
        if (type == ShowPolicy) {
            topBar.setTitle("隐私政策");
            getPolicy();
        } else {
            topBar.setTitle("用户协议");
            webView.loadUrl("file:///android_asset/user_agreement.html");
        }
        topBar.addLeftBackImageButton().setOnClickListener((v) -> {
            finish();
        });
    }

    private void getPolicy() {
        // The loading indicator is hidden in onNext, onError and onComplete, so it is dismissed
        // whichever terminal event arrives.
        showLoading("加载中...");
        RxHttp.postForm("api/getPolicy")
                .add("umengid", "screen.idit.recording")
                .asClass(PolicyModel.class)
                .to(RxLife.toMain(this))
                .subscribe(new ResourceObserver<PolicyModel>() {
                    @Override
                    public void onNext(PolicyModel policyModel) {
                        hideLoading();
                        // Server content is used only when the code equals
                        // PolicyModel.SUCCESSCODE, obj is present and privContent is not empty.
                        // Every other case loads the bundled policy page.
                        if (policyModel.code == PolicyModel.SUCCESSCODE) {
                            if (policyModel.obj != null) {
                                String privContent = policyModel.obj.privContent;
                                if (!TextUtils.isEmpty(privContent)) {
                                    // The content goes through Html.fromHtml, and its plain string
                                    // is loaded as a UTF-8 HTML document with no base URL, so the
                                    // page's relative links have nothing to resolve against.
                                    String dataString = Html.fromHtml(privContent).toString();
                                    webView.loadDataWithBaseURL(null, dataString, "text/html", "UTF-8", null);
                                } else
                                    webView.loadUrl("file:///android_asset/privacy_policy.html");
                            } else
                                webView.loadUrl("file:///android_asset/privacy_policy.html");
                        } else
                            webView.loadUrl("file:///android_asset/privacy_policy.html");
                    }

                    @Override
                    public void onError(Throwable t) {
                        hideLoading();
                        webView.loadUrl("file:///android_asset/privacy_policy.html");
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }
                });
    }


    @Override
    protected int getContentViewId() {
        return screen.mengzhu.circle.R.layout.privacy_ui;
    }
}
