/*
 * Starts a payment through one of three SDKs chosen by doPay's payType. UnionPay receives the
 * object as a string, WeChat receives a PayReq filled from a WXPayOrder, and Alipay receives a
 * signed order string. On the Alipay path, getOrderInfo builds the quoted key=value order,
 * PayRsa.sign signs it, and PayTask.pay runs on a new thread. That path then posts its result to
 * the caller's Handler. One shared instance is created lazily by getInstant, and the class keeps
 * no other state.
 */
package com.dalnetra.mall.lib.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.dalnetra.mall.lib.common.Constant;
import com.dalnetra.mall.lib.common.LogUtil;
import com.dalnetra.mall.lib.common.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 功能描述：调用支付接口
 * 
 */
public class PayUtil
{
    private static PayUtil payUtil;
    
    private PayUtil()
        
    {
        
    }
    
    public static PayUtil getInstant()
    {
        // The instance is created on the first call and returned to every later caller.
        if (null == payUtil)
        {
            payUtil = new PayUtil();
        }
        return payUtil;
    }
    
    /**
     * 功能描述:支付
     * @param payType 1--银联，2--微信，3--支付宝
     * @param object 支付参数
     * @param handler 接收支付宝支付结果
     */
    public void doPay(Activity context, int payType, Object object, Handler handler)
    {
        // Any payType other than 1, 2 or 3 does nothing. For 1, the object must be a String or the
        // call is skipped.
        if (payType == 1)
        {
            if (object instanceof String)
                UPPayAssistEx.startPayByJAR(context, PayActivity.class, null, null, object.toString(), "01");
        }
        else if (payType == 3)
        {
            // Alipay is offered only when PayRsa.ras is non-empty; otherwise the user sees a toast
            // and no payment starts.
            if (!TextUtils.isEmpty((PayRsa.ras)))
                AliPay(context, payType, object, handler);
            else
                ToastUtil.show(context, "改广场尚未开通支付宝");
        }
        else if (payType == 2)
        {
            WXPay(context, object);
        }
    }
    
    /**
     * 功能描述：支付宝支付
     * 
     * @param context
     * @param payType
     * @param object
     */
    private void AliPay(final Activity context, int payType, Object object, final Handler handler)
    {
        String orderInfo = getOrderInfo(object); // 生成订单信息
        
        Log.e("sign", "" + orderInfo);
        
        String sign = PayRsa.sign(orderInfo); // 对订单做RSA 签名
        
        try
        { // 仅需对sign 做URL编码
            Log.e("sign", "" + sign);
            // Every Java platform must provide UTF-8, so the catch is not expected to run; if it
            // did, the unencoded sign would go into payInfo.
            sign = URLEncoder.encode(sign, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        /**
         * 完整的符合支付宝参数规范的订单信息
         */
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + PayRsa.getSignType();

        // payInfo is the order string, then &sign="..." with the encoded sign, then the text from
        // PayRsa.getSignType after a further &. PayTask.pay returns only when the payment flow
        // ends, so it runs on a new thread, and its result comes back only through the handler.
        Runnable payRunnable = new Runnable()
        {
            
            @Override
            public void run()
            {
                PayTask alipay = new PayTask(context);
                // 调用支付接口
                String result = alipay.pay(payInfo);
                if (handler != null)
                {
                    Message msg = new Message();
                    // Receivers recognise an Alipay result by what == 256 and read the result
                    // string from obj. With a null handler the result is dropped.
                    msg.what = 256;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
                
            }
        };
        
        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    
    /**
     * 功能描述:微信支付
     * 
     * @param object
     */
    private void WXPay(Context context, Object object)
    {
        // Constant.getShareAppKey supplies the app id that the WeChat API object is created with.
        IWXAPI api = WXAPIFactory.createWXAPI(context, Constant.getShareAppKey());
        PayReq req = new PayReq();
        if (object instanceof WXPayOrder)
        {
            WXPayOrder tempPayOrder = (WXPayOrder)object;
            LogUtil.logE(context, JSON.toJSONString(tempPayOrder));
            req.appId = tempPayOrder.getAppId();
            req.partnerId = tempPayOrder.getPartnerId();
            req.prepayId = tempPayOrder.getPrepayId();
            // packageValue is the fixed literal Sign=WXPay. Every other field, including the sign,
            // is copied from the WXPayOrder, so nothing is signed on the device.
            req.packageValue = "Sign=WXPay";
            req.nonceStr = tempPayOrder.getNonceStr();
            req.timeStamp = tempPayOrder.getTimeStamp();
            req.sign = tempPayOrder.getSign();
        }
        api.sendReq(req);
    }
    
    /**
     * 功能描述：AliPayOrder生成alipayOrderInfo
     * 
     * @param object
     * @return
     */
    private String getOrderInfo(Object object)
    {
        // Each value is wrapped in double quotes and pairs are joined with &, for example
        // partner="P1"&seller_id="S1"&out_trade_no=.... The service, payment_type, _input_charset
        // and return_url values are fixed.
        StringBuilder orderInfo = new StringBuilder();
        
        // 签约合作者身份ID
        if (object instanceof AliPayOrder)
        {
            AliPayOrder tempAliPayOrder = (AliPayOrder)object;
            orderInfo.append("partner=");
            orderInfo.append("\"" + tempAliPayOrder.getPartner() + "\"");
            // 签约卖家支付宝账号
            orderInfo.append("&seller_id=");
            orderInfo.append("\"" + tempAliPayOrder.getSellerId() + "\"");
            // 商户网站唯一订单号
            orderInfo.append("&out_trade_no=");
            orderInfo.append("\"" + tempAliPayOrder.getOrderId() + "\"");
            // 商品名称
            orderInfo.append("&subject=");
            orderInfo.append("\"" + tempAliPayOrder.getName() + "\"");
            // 商品详情
            orderInfo.append("&body=");
            orderInfo.append("\"" + tempAliPayOrder.getInfo() + "\"");
            // 商品金额
            orderInfo.append("&total_fee=");
            orderInfo.append("\"" + tempAliPayOrder.getPrice() + "\"");
            // 服务器异步通知页面路径
            orderInfo.append("&notify_url=\"" + tempAliPayOrder.getNotifyUrl() + "\"");
            // 服务接口名称， 固定值
            orderInfo.append("&service=\"mobile.securitypay.pay\"");
            // 支付类型， 固定值
            orderInfo.append("&payment_type=");
            orderInfo.append("\"1\"");
            // 参数编码， 固定值
            orderInfo.append("&_input_charset=");
            orderInfo.append("\"utf-8\"");
            // 设置未付款交易的超时时间
            orderInfo.append("&it_b_pay=");
            orderInfo.append("\"" + tempAliPayOrder.getItBPay() + "\"");
            // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
            orderInfo.append("&return_url=\"m.alipay.com\"");
        }
        // Returns an empty string when object is not an AliPayOrder, and that empty string is what
        // AliPay then signs.
        return orderInfo.toString();
    }
    
}
