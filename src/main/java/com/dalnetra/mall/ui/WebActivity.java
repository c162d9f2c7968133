/*
 * Hosts one in-app web page: it builds the page address from the launch extras, loads it in a
 * progress-bar WebView, and connects page JavaScript to native actions. After the views are
 * injected, afterview reads the params JSON to set sharing and header display, registers a
 * broadcast receiver and four JavaScript bridge objects, and then calls getUrl. The WebViewClient
 * catches certain URLs to close the screen or redirect. After each successful page load it calls
 * page functions that fill the shared share bean and switch the header's right-hand button. Coupon
 * redemption and image uploads go through RequestTaskManager, and mHandler passes their results to
 * response, which can call JavaScript in the page again.
 */
package com.dalnetra.mall.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rallelio.czwygjgc.Manifest;
import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.BaseActivity;
import com.dalnetra.mall.constant.ActivityToActivity;
import com.dalnetra.mall.constant.CommonObjectUtil;
import com.dalnetra.mall.constant.ConstantHelperUtil;
import com.dalnetra.mall.constant.DeviceInfoUtil;
import com.dalnetra.mall.constant.ErrorCodeUtil;
import com.dalnetra.mall.constant.FileUtil;
import com.dalnetra.mall.constant.LoginUtil;
import com.dalnetra.mall.constant.MyRequestHandler;
import com.dalnetra.mall.constant.NoDoubleClickListener;
import com.dalnetra.mall.lib.common.CommonFunction;
import com.dalnetra.mall.lib.common.ImageCodeUtil;
import com.dalnetra.mall.lib.common.LogUtil;
import com.dalnetra.mall.lib.common.ToastUtil;
import com.dalnetra.mall.lib.net.RequestTaskManager;
import com.dalnetra.mall.lib.net.photopicker.activity.TakePhoneToolActivity;
import com.dalnetra.mall.lib.share.CustomerShareBoard;
import com.dalnetra.mall.lib.share.ShareContentBean;
import com.dalnetra.mall.model.UserInfo;
import com.dalnetra.mall.ui.pay.PayResultActivity_;
import com.dalnetra.mall.widget.DialogCheck;
import com.dalnetra.mall.widget.DialogTips;
import com.dalnetra.mall.widget.PrograssbarWebView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * The layout is bound by AndroidAnnotations, whose generated subclass injects the ViewById and
 * Extra fields before afterview runs.
 */
@EActivity(R.layout.activity_web)
public class WebActivity extends BaseActivity {
    @ViewById(R.id.wv_commonWebView)
    PrograssbarWebView wvCommonWebView;

    /**
     * Base page address. getUrl appends a query suffix to it, and when it is empty the activity
     * shows a toast and finishes without loading anything.
     */
    @Extra
    String url;    //url
    /**
     * Passed with activityId and versionNum to ConstantHelperUtil.getParamsByKey to build the
     * suffix appended to url.
     */
    @Extra
    String param;  //字段传递标志
    @Extra
    String title; //标题
    /**
     * Used only to open the pay result screen when navigation reaches the second intercepted host.
     */
    @Extra
    String orderId;//订单id
    @Extra
    String activityId; //活动Id
    @Extra
    String versionNum; //版本号
    /**
     * JSON object text read for needShare, titleShow and needLogin. When it is empty, sharing
     * stays off, the header is shown and login is not required.
     */
    @Extra
    String params;

    /**
     * Share content filled in piece by piece by the GetPicPath and GetDescription bridges after
     * each page load, then given defaults and shown by the share button.
     */
    private ShareContentBean bean = new ShareContentBean();
    /**
     * Set back to true before each intercepted navigation and set to false by onReceivedError.
     * onPageFinished checks it to choose between running page scripts and showing the retry view.
     */
    boolean isLoadSuccess = true;
    /**
     * Address recorded by onReceivedError and reloaded by the retry button.
     */
    String failUrl;
    /**
     * Last title reported by the web view's title callback. onPageFinished stores it against the
     * page URL in titles.
     */
    String NowTitle;
    /**
     * Request tags that request and response compare against to choose the request body and how
     * the result is handled.
     */
    final String tagCouponCash = "CouponCash";
    final String tagUpload = "upload";
    /**
     * Set by setExtraData before initHeader reads it. When true, the right-hand header control is
     * a share icon instead of a text button.
     */
    private boolean isCanShare = false;

    UserInfo user;
    /**
     * Maps each loaded page URL to the first title seen for it, so going back to an earlier page
     * restores that page's original title.
     */
    Map<String, String> titles;
    /**
     * webUrl is the full first-page address and the fallback share target. refundUrl is built by
     * setRightText and loaded when the 退款 label is tapped.
     */
    String webUrl, refundUrl;

    /**
     * The header is hidden first, then shown through initHeader unless params sets titleShow to 0.
     * Example: params {"needShare":"1","titleShow":"0"} turns sharing on but keeps the header
     * hidden, so no share button is created.
     */
    void setExtraData() {
        rlHeader.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(params)) {
            // The getValueByKey result is turned into text with toString, so params must parse as
            // a JSON object. isCanShare has to be set here because initHeader reads it next.
            if (TextUtils.equals("1", CommonFunction.getValueByKey(JSON.parseObject(params), "needShare").toString())) {
                isCanShare = true;
            } else {
                isCanShare = false;
            }
            if ("0".equals(CommonFunction.getValueByKey(JSON.parseObject(params), "titleShow").toString())) {
                rlHeader.setVisibility(View.GONE);
            } else {
                initHeader();
            }
        } else {
            initHeader();
        }
    }

    /**
     * Sets up the header's back button, title and right-hand control. The control is a share icon
     * when isCanShare is true; otherwise it is a text button whose action depends on the text it
     * currently shows.
     */
    void initHeader() {
        user = UserInfo.getUserInfo(context);
        setBackListener(imgBack);
        imgBack.setImageResource(R.drawable.ic_x_back);
        setBottomLineVisible(true);
        rlHeader.setVisibility(View.VISIBLE);
        setTitle(TextUtils.isEmpty(title) ? "" : title);
        tvTitle.setTextColor(getResources().getColor(R.color.tv_col3));
        if (isCanShare) {
            setRightImage(R.drawable.ic_share, new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Each share field falls back when the page bridges left it empty: title to
                    // the stored mall_name, content to a single space, and target to webUrl.
                    bean.setTitle(TextUtils.isEmpty(bean.getTitle())?spUtil.getData("mall_name","").toString():bean.getTitle());
                    bean.setContent(TextUtils.isEmpty(bean.getContent()) ? " " : bean.getContent());
                    bean.setTargetURL(TextUtils.isEmpty(bean.getTargetURL()) ? webUrl : bean.getTargetURL());
                    bean.setImage(null);
                    // The SMS text joins the mall name, a fixed invitation phrase, the share title
                    // and the target URL.
                    bean.setSmsContent(spUtil.getData("mall_name","")+"邀你一起来参加"+bean.getTitle()+",查看详情"+bean.getTargetURL());
                    LogUtil.logE(context, JSON.toJSONString(bean));
                    CustomerShareBoard shareBoard = new CustomerShareBoard(context, bean, 1);
                    shareBoard.setClick(click);
                    shareBoard.showAsDropDown(rlHeader);
                }
            });
        } else {
            // The label starts empty. JavaScript sets it to 兑换 or 退款 through setRightText, and the
            // click handler compares the current text to choose redemption or the refund page.
            setRightText("", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("兑换".equals(tvRightText.getText().toString())) {
                        inputDialog();
                    } else if ("退款".equals(tvRightText.getText().toString())) {
                        // Clearing the label before loading refundUrl removes the button while the
                        // refund page is shown.
                        tvRightText.setText("");
                        wvCommonWebView.loadUrl(refundUrl);
                    }
                }
            });
        }
        tvRightText.setTextColor(getResources().getColor(R.color.tv_col3));
    }

    /**
     * Redemption needs a logged-in user. Without one it opens the login screen and returns;
     * otherwise it shows an input dialog whose confirm button sends the entered code as a
     * CouponCash request.
     */
    void inputDialog() {
        user = UserInfo.getUserInfo(context);
        if (user == null) {
            LoginActivity_.intent(context).toStart(1).start();
            ToActivityAnim(0);
            return;
        }
        DialogCheck.showDialog(2, 12, context, "兑换现金券", "请输入兑换码", "取消", "兑换", new DialogCheck.OnClickCancelListener() {
            @Override
            public void clickCancel(View view) {
                DialogCheck.dismissDialog();
            }
        }, new DialogCheck.OnClickSureListener() {
            @Override
            public void clickSure(View view, String content) {
                DialogCheck.dismissDialog();
                // An empty code shows a toast and sends no request.
                if (!CommonFunction.isEmpty(content)) {
                    if (user == null) {
                        LoginActivity_.intent(context).toStart(1).start();
                        ToActivityAnim(0);
                    } else {
                        request(tagCouponCash, true, content);
                    }
                } else {
                    ToastUtil.show(context, "兑换券无效");
                }
            }
        });
    }

    /**
     * Order matters here. setExtraData must run before getUrl so the sharing and header state
     * exist, and the bridges and WebViewClient must be installed before getUrl's first loadUrl.
     */
    @AfterViews
    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    void afterview() {
        titles = new HashMap<>();
        setExtraData();
        initBroadcast();
        // Four objects are exposed to page JavaScript under the names android, fetchUploadImgUrl,
        // getPicPath and getDescription. Their methods are invoked on a WebView thread, not the UI
        // thread.
        wvCommonWebView.addJavascriptInterface(new JsInteration(), "android");
        wvCommonWebView.addJavascriptInterface(new JavaScripdtObject(), "fetchUploadImgUrl");
        wvCommonWebView.addJavascriptInterface(new GetPicPath(), "getPicPath");
        wvCommonWebView.addJavascriptInterface(new GetDescription(), "getDescription");
        // Caps the title at two thirds of the screen width on one line, ending with an ellipsis
        // when it is too long.
        tvTitle.setMaxWidth(DeviceInfoUtil.getWidth(context) * 2 / 3);
        tvTitle.setSingleLine();
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        // Every title change updates the header. The title 现金券详情 clears the right-hand text and
        // 加载页 clears the right-hand image, and the value is kept in NowTitle for addTitle.
        wvCommonWebView.setwebviewTitle(new PrograssbarWebView.webviewTitle() {

            @Override
            public void back(String title) {
                tvTitle.setText(title);
                if ("现金券详情".equals(title)) {
                    setRightText("", "");
                }
                if ("加载页".equals(title)) {
                    setRightImage(0,null);
                }
                NowTitle = title;
            }
        });
        wvCommonWebView.setWebViewClient(new WebViewClient() {
            // Each navigation first clears any failure view and marks the load as successful, then
            // checks the URL in order. The close page acts as back, two addresses finish with
            // RESULT_OK, another opens the pay result, and tel: links open the dial dialog.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean flag = true;
                isLoadSuccess = true;
                setLoadingResult(false, "", 0, null);
                wvCommonWebView.setVisibility(View.VISIBLE);
                LogUtil.logE(context, url);
                if (url.contains("http://mall.example/jifenmall.close.html")) {
                    //主界面首页URL拦截 有关闭提示
                    onBackPressed();
                } else {
                    if (url.contains("http://www.example1.com/")) {
                        setResult(RESULT_OK, null);
                        finish();
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                    } else if (url.contains("http://www.example2.com/")) {
                        PayResultActivity_.intent(context).orderId(orderId).isSuccess("2").start();
                        ToActivityAnim();
                        finish();
                    } else if (url.contains("http://203.0.113.14")) {
                        setResult(RESULT_OK, null);
                        finish();
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                    } else if (url.startsWith("tel:")) {
                        // Removes every non-digit, so tel:+86 10-1234 becomes 86101234 before the
                        // dial dialog is shown.
                        String regEx = "[^0-9]";
                        Pattern pattern = Pattern.compile(regEx);
                        Matcher matcher = pattern.matcher(url);
                        callPhone(matcher.replaceAll("").trim());
                        // Returning true stops the WebView from trying to load the tel: URL
                        // itself.
                        return flag;
                    }
                    // Every other URL, including those that just finished the activity, falls
                    // through to WebViewClient's default decision, which lets the WebView load it.
                    flag = super.shouldOverrideUrlLoading(view, url);
                }
                return flag;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                isLoadSuccess = false;
                failUrl = failingUrl;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs page scripts only after a successful load. Each one calls a page function
                // or reads the first img and the element named description, then hands the values
                // to the share bridges.
                if (isLoadSuccess) {
                    view.loadUrl("javascript:wygcShowGetCouponBtn()");
                    view.loadUrl("javascript:wygcShowRefundBtn()");
                    view.loadUrl("javascript:window.getPicPath.getPicPath(document.getElementsByTagName('img')[0].src);");
                    view.loadUrl("javascript:window.getDescription.getDescription(document.getElementsByName('description')[0].content);");
                    view.loadUrl("javascript:window.getDescription.getShareUrl(document.getElementsByName('description')[0].attributes['url'].value);");
                    view.loadUrl("javascript:window.getDescription.getShareTitle(document.getElementsByName('description')[0].attributes['title'].value);");
                    // Records or restores the title for this URL and updates the share icon's
                    // visibility.
                    addTitle(NowTitle, url);
                } else {
                    wvCommonWebView.setVisibility(View.GONE);
                    // On failure the page is hidden, and the retry button reloads failUrl after
                    // setting isLoadSuccess back to true so the next onPageFinished can take the
                    // success path.
                    setLoadingResult(true, "加载失败，请重试", 0, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isLoadSuccess = true;
                            LogUtil.logE(context, "重新加载：" + failUrl);
                            if (!TextUtils.isEmpty(failUrl)) {
                                wvCommonWebView.loadUrl(failUrl);
                            }
                        }
                    });
                }
            }
        });

        // Back is consumed while the web history can go back. Only ACTION_DOWN navigates, and
        // returning true for the matching ACTION_UP as well keeps that key from reaching
        // onBackPressed.
        wvCommonWebView.setOnKeyListener(new View.OnKeyListener() {
            // web回退
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK) && wvCommonWebView.canGoBack()) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        wvCommonWebView.goBack();
                    }
                    return true;
                }
                return false;
            }
        });
        // Downloads are passed to whichever app handles ACTION_VIEW for the URL instead of being
        // saved here.
        wvCommonWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        // Without a url there is nothing to load, so the user sees a not-yet-open notice and the
        // screen closes.
        if (!CommonFunction.isEmpty(url)) {
            getUrl();
        } else {
            ToastUtil.show(context, "亲，该入口尚未开通");
            finish();
        }

    }

    /**
     * Looks up the URL in titles. A known URL shows its stored title; a new URL is stored with t
     * and t is shown. Example: loading A with title X stores A→X, and reaching A again later while
     * NowTitle is Y still shows X.
     */
    void addTitle(String t, String url) {
        if (titles != null) {
            StringBuffer sb = new StringBuffer();
            Object[] os = titles.keySet().toArray();
            boolean isAdd = false;
            for (int i = 0; i < os.length; i++) {
                Object key = os[i];
                Object value = titles.get(key);
                if (key != null && value != null) {
                    if (key.equals(url)) {
                        isShowShare(value.toString());
                        return;
                    }
                }
            }
            if (!isAdd) {
                titles.put(url, t);
            }
            isShowShare(t);
        }
    }

    /**
     * Sets the header title. Only when sharing is on does it hide the share icon on the 活动报名 page
     * and show it on every other page.
     */
    void isShowShare(String t) {
        tvTitle.setText(t);
        Log.e("addTitle", t + isCanShare);
        if (isCanShare) {
            if ("活动报名".equals(t)) {
                imgRightImage.setVisibility(View.INVISIBLE);
            } else {
                imgRightImage.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Always finishes with RESULT_CANCELED. Going back in web history is handled separately by the
     * WebView's key listener.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED, null);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    /**
     * Runs on the UI thread because JavaScript bridge calls reach it from a WebView thread. An
     * empty refundUrl keeps the previous one; otherwise it is prefixed with
     * ConstantHelperUtil.URLS[2].
     */
    @UiThread
    void setRightText(String name, String refundUrl) {
        tvRightText.setText(name);
        if (!TextUtils.isEmpty(refundUrl)) {
            this.refundUrl = ConstantHelperUtil.URLS[2] + refundUrl;
        }
    }


    /**
     * Throttled with lastClickTime. Calls closer together than MIN_CLICK_DELAY_TIME are dropped,
     * so repeated bridge calls open only one screen.
     */
    @UiThread
    void nextActivity(int toCode, String... src) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime > ConstantHelperUtil.MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            ActivityToActivity.toActivity(context, toCode, src);
        }
    }

    /**
     * Handles the picker result from openChoosePics. A single picPath takes priority, otherwise
     * the picPaths list is copied to an array and uploaded. An OK result with neither shows a
     * retry toast, and results that are not OK are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        if (resultCode == RESULT_OK) {
            String picPath = data.getStringExtra("picPath");
            List<String> pics = data.getStringArrayListExtra("picPaths");
            if (CommonFunction.isEmpty(picPath)) {
                if (pics != null && pics.size() > 0) {
                    String[] picList = new String[pics.size()];
                    for (int i = 0; i < pics.size(); i++) {
                        picList[i] = pics.get(i);
                    }
                    upLoad(picList);
                } else {
                    ToastUtil.show(context, "请重新获取图片");
                }
            } else {
                upLoad(picPath);
            }
        }
    }

    /**
     * Every call posts to the UpdateCouponCash endpoint with the stored user id and token. Only
     * the CouponCash tag adds id, taken from extra[0], so that tag needs at least one extra.
     */
    void request(String tag, boolean isShow, String... extra) {
        Map<String, Object> values = new HashMap<String, Object>();
        String requestUrl = "/coupon/CouponDetail/UpdateCouponCash.json";
        values.put("custId", spUtil.getData("user_id", ""));
        values.put("token", spUtil.getData("user_token", ""));
        if (tag.equals(tagCouponCash)) {
            values.put("id", extra[0]);
        }
        new RequestTaskManager().requestDataByPost(context, isShow, requestUrl, tag, values, mHandler);
    }

    /**
     * Paths whose file does not exist are skipped. Example: two paths where only one exists upload
     * one file, and if none exist a toast is shown and no request is sent.
     */
    void upLoad(String... picName) {
        Map<String, Object> request = new HashMap<String, Object>();
        request.put("attach", 0);
        List<File> mfile = new ArrayList<File>();
        if (picName != null && picName.length > 0) {
            for (int i = 0; i < picName.length; i++) {
                File file = new File(picName[i]);
                if (file.exists()) {
                    mfile.add(file);
                }
            }
        }
        if (mfile != null && mfile.size() > 0) {
            request.put("imageFile", mfile);
            new RequestTaskManager().requestDataByPost(context, true, "/common/upload/uploadImage.json", tagUpload, request, mHandler);
        } else {
            ToastUtil.show(context, "图片获取失败");
        }
    }

    /**
     * CouponCash success reloads the page and refreshes user info with the stored token. Upload
     * success expects a JSON array of objects with fileName and fileUrl and calls the page's
     * uploadImgCall once per entry.
     */
    void response(String result, String tag) {

        if (tag.equals(tagCouponCash)) {
            ToastUtil.show(context, "兑换成功！");
            wvCommonWebView.reload();
            new LoginUtil(context).getUserInfo(new RequestTaskManager(), spUtil.getData("user_token", "").toString());
        } else if (tag.equals(tagUpload)) {
            JSONArray ja = JSON.parseArray(result.toString());
            if (ja != null && ja.size() != 0) {
                for (int i = 0; i < ja.size(); i++) {
                    JSONObject jo = (JSONObject) ja.get(i);
                    String fileName = jo.getString("fileName");
                    String fileUrl = jo.getString("fileUrl");
                    LogUtil.logE(context, fileName + "," + fileUrl);
                    // Both values go through escapeJs because they are inserted into single-quoted
                    // JavaScript string literals.
                    wvCommonWebView.loadUrl("javascript:uploadImgCall('" + escapeJs(fileName) + "','" + escapeJs(fileUrl) + "')");
                }
            }
        }
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    static String escapeJs(String value) {
        // Backslashes are escaped before quotes so the backslashes added for quotes are not
        // doubled again. For example a'b becomes a\'b, and a null value becomes the text null.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Shows a notice dialog with a single return button that only dismisses it.
     */
    void getIntgalNotice(String notice) {
        DialogTips.showDialog(context, "提示", notice, null, "返回", null, new DialogTips.OnClickSureListener() {
            @Override
            public void clickSure(View view) {
                DialogTips.dismissDialog();
            }
        });
    }

    /**
     * Builds webUrl from url plus the parameter suffix. If params requires login and no user is
     * stored, it opens login and returns before loading; the get_userinfo broadcast calls it again
     * so the page can load once a user exists.
     */
    void getUrl() {
        this.user = UserInfo.getUserInfo(context);
        webUrl = url + ConstantHelperUtil.getParamsByKey(spUtil, param, context, activityId, versionNum);
        Log.e("getUrl", param + "/" + activityId);
        if (!TextUtils.isEmpty(params)) {
            String needLogin = JSON.parseObject(params).getString("needLogin");
            if (TextUtils.equals("1", needLogin)) {
                UserInfo user = UserInfo.getUserInfo(context);
                if (user == null) {
                    LoginActivity_.intent(context).toStart(1).start();
                    ToActivityAnim(0);
                    return;
                }
            }
        }
        LogUtil.logE(context, webUrl + "");
        // Clears history so web back navigation cannot return to pages from before this load.
        wvCommonWebView.clearHistory();
        wvCommonWebView.loadUrl(webUrl);
    }

    /**
     * Runs on a background thread. It rejects any name that would resolve outside the download
     * image folder, then renders code as a square QR bitmap as wide as the screen and saves it as
     * name.jpg.
     */
    @Background
    void savaFile(String code, String name) {
        if (!isInsideFolder(ConstantHelperUtil.SD_DOWNLOAD_IMAGE, name + ".jpg")) {
            return;
        }
        Bitmap codeMap = ImageCodeUtil.createQRImage(code, DeviceInfoUtil.getWidth(context), DeviceInfoUtil.getWidth(context));
        FileUtil.saveFile(codeMap, name + ".jpg", ConstantHelperUtil.SD_DOWNLOAD_IMAGE);
        saveFileEnd(new File(ConstantHelperUtil.SD_DOWNLOAD_IMAGE, name + ".jpg").getPath());
    }

    /**
     * Canonical paths resolve .. and links, so a name like ../x is rejected because its path no
     * longer starts with the base path plus a separator. Any IOException counts as outside the
     * folder.
     */
    private static boolean isInsideFolder(String folder, String fileName) {
        try {
            File base = new File(folder).getCanonicalFile();
            File target = new File(base, fileName).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Back on the UI thread, it shows the folder path with the SD_CARD prefix removed and
     * broadcasts a media scan request for the saved file so the media store indexes it.
     */
    @UiThread
    void saveFileEnd(String fileName) {
        ToastUtil.show(context, "二维码保存路径：内存卡" + ConstantHelperUtil.SD_DOWNLOAD_IMAGE.replace(ConstantHelperUtil.SD_CARD, ""));
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(fileName));
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    /**
     * get_userinfo reruns getUrl, which rebuilds the address with the current user's parameters.
     * update_web reloads the current page.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("get_userinfo".equals(action)) {
                getUrl();
            } else if ("update_web".equals(action)) {
                LogUtil.logE(context,"刷新网页！");
                wvCommonWebView.reload();
            }
        }

    };

    private void initBroadcast() {
        // 注册
        IntentFilter filter = new IntentFilter();
        filter.addAction("get_userinfo");
        filter.addAction("update_web");
        // Registered with a broadcast permission, so only senders holding it are delivered to this
        // receiver.
        registerReceiver(mReceiver, filter, Manifest.permission.BROADCAST, null);
    }

    /**
     * Dials only after the user confirms. ACTION_DIAL opens the dialer with the number filled in
     * rather than placing the call.
     */
    void callPhone(final String phoneNum) {
        if (!TextUtils.isEmpty(phoneNum)) {
            DialogTips.showDialog(context, "", phoneNum, "取消", "拨出", new DialogTips.OnClickCancelListener() {
                @Override
                public void clickCancel(View view) {
                    DialogTips.dismissDialog();
                }
            }, new DialogTips.OnClickSureListener() {
                @Override
                public void clickSure(View view) {
                    DialogTips.dismissDialog();
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in initBroadcast, which afterview performs once for each
        // activity instance.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    /**
     * Methods called from page JavaScript through the android name. Each forwards to an activity
     * method; nextActivity and setRightText move the work to the UI thread.
     */
    public class JsInteration {

        @JavascriptInterface
        public void wygcGoToCoupon(String counponID, String counponType) {
            LogUtil.logE(context, counponID + "@@@@" + counponType);
            // Argument position carries meaning for ActivityToActivity: the coupon id and type go
            // in the seventh and eighth slots, while wygcGoToShopDetail puts the shop id in the
            // sixth.
            nextActivity(30007, "", "", "", "", "", "", counponID, counponType);//去兑优惠券
        }

        @JavascriptInterface
        public void wygcGoToShopDetail(String shopID) {
            nextActivity(30006, "", "", "", "", "", shopID, "", "");
        }

        @JavascriptInterface
        public void wygcShowRefundBtn(String refundUrl) {
            setRightText("退款", refundUrl);
        }

        @JavascriptInterface
        public void wygcShowGetCouponBtn() {           //兑换
            setRightText("兑换", "");
        }

        @JavascriptInterface
        public void wygcGoToShopList() {
            // Broadcasts get_mall before closing, so listeners can react while this screen
            // finishes.
            sendBroadcast(new Intent("get_mall"));
            onBackPressed();
        }

        //二维码保存
        @JavascriptInterface
        public void wygcShowGetValidCodeBtn(String code, String name) {
            // savaFile runs in the background, so this bridge call returns immediately.
            savaFile(code, name);
        }

        //返回首页
        @JavascriptInterface
        public void wygcShowHome() {
            // Broadcasts finish_activity before closing this screen.
            sendBroadcast(new Intent("finish_activity"));
            onBackPressed();
        }

        //登录
        @JavascriptInterface
        public void wygcEnrollLogin() {
            LoginActivity_.intent(context).toStart(1).start();
            overridePendingTransition(R.anim.login_enter, com.dalnetra.mall.lib.R.anim.alpha);
        }
    }

    /**
     * Opens the photo picker with request code 1 and the extras mImageCount 0 and mMacCount 5.
     * onActivityResult then uploads the chosen files.
     */
    public class JavaScripdtObject {
        @JavascriptInterface
        public void openChoosePics(String url) {
            Intent intent = new Intent(context,
                    TakePhoneToolActivity.class);
            intent.putExtra(
                    "mImageCount", 0);
            intent.putExtra("mMacCount", 5);
            context.startActivityForResult(intent, 1);
            context.overridePendingTransition(R.anim.push_bottom_in,
                    R.anim.push_left_out);
        }
    }

    /**
     * Receives the first img src from the script run in onPageFinished and stores it as the share
     * image.
     */
    public class GetPicPath {
        @JavascriptInterface
        public void getPicPath(String path) {
            bean.setImage(path);
        }
    }

    /**
     * Receives the description element's content and its url and title attributes. These fill bean
     * so the share button uses page-supplied values before its defaults.
     */
    public class GetDescription {
        @JavascriptInterface
        public void getDescription(String description) {
            bean.setContent(description);
        }

        @JavascriptInterface
        public void getShareUrl(String shareUrl) {
            bean.setTargetURL(shareUrl);
        }

        @JavascriptInterface
        public void getShareTitle(String title) {
            bean.setTitle(title);
        }
    }

    /**
     * Called by the share board with the string it passes back. It records the share target URL
     * and activityId through CommonObjectUtil under code 10004.
     */
    CustomerShareBoard.onClickType click = new CustomerShareBoard.onClickType() {
        @Override
        public void back(String indext) {
            CommonObjectUtil.saveData(context,10004,bean.getTargetURL(),activityId,indext);
        }
    };
    /**
     * Routes request results. Success goes to response with the request tag, and failure passes
     * the error code and result text to ErrorCodeUtil.
     */
    MyRequestHandler mHandler = new MyRequestHandler() {

        @Override
        public void onSuccess(Object result, String value, String tag) {
            response(result.toString(), tag);
        }

        @Override
        public void onFailure(Object result, String tag, String errorcode) {
            new ErrorCodeUtil(context).toErrorCode(errorcode, result.toString());
        }
    };
}
