/*
 * Factory subclass for the @EBean ImageLoaderInitUtil. getInstance_ returns a new instance on each
 * call, holding the given context, and rebind replaces that context; init_ has nothing to set up.
 */
package com.dalnetra.mall.constant;

import android.content.Context;

public final class ImageLoaderInitUtil_
    extends ImageLoaderInitUtil
{

    private Context context_;

    private ImageLoaderInitUtil_(Context context) {
        context_ = context;
        init_();
    }

    public static ImageLoaderInitUtil_ getInstance_(Context context) {
        return new ImageLoaderInitUtil_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
