/*
 * Shows a picker anchored to the bottom of the screen, with one, two or three wheels filled from
 * string lists, and reports the chosen values through a confirm callback. A single instance lives
 * in a static field. showDialog creates it only when none exists and then shows it, and a dismiss
 * listener clears the field so the next call builds a new one. Each wheel's change listener stores
 * the picked string and forwards it to an optional per-wheel listener, which can refill dependent
 * wheels through setCenterData or setRightData. On confirm, any visible wheel never moved is read
 * from its current position before the callback runs.
 */
package com.dalnetra.mall.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.lib.common.CommonFunction;
import com.dalnetra.mall.lib.wheel.ArrayWheelAdapter;
import com.dalnetra.mall.lib.wheel.OnWheelChangedListener;
import com.dalnetra.mall.lib.wheel.WheelView;

import java.util.List;

/**
*  type : 1 level 对应的是分组的滚轮1个滚轮高度，2个滚轮高度，3个滚轮高度
 */
public class CustomerWheelDialog extends Dialog implements View.OnClickListener {
    private TextView tvCancel,tvTitle,tvSure;
    private WheelView wvLeft,wvCenter,wvRight;
    private ArrayWheelAdapter<Object> leftAdapter,centerAdapter,rightAdapter;
    private Object[] leftValues,centerValues,rightValues;
    private Context context;
    private LayoutInflater inflater;
    private String title;
    /**
     * Shared instance. It is null whenever no dialog is open, because dismissDialog resets it.
     */
    private static CustomerWheelDialog customerWheelDialog;
    /**
     * 1 shows only the left wheel, 2 shows left and center, and any other value shows all three.
     */
    private int type=1;
    private MySureClickListener mySureClickListener;
    private MySelectedChangedListener myLeftSelectedChangedListener,myCenterSelectedChangedListener,myRightSelectedChangedListener;
    private List<String>[] values;
    /**
     * Last value chosen on each wheel. It stays null until that wheel moves, and setRightData or
     * the list form of setCenterData reset it, which is why the confirm handler falls back to the
     * wheel's current item.
     */
    private String leftValue,centerValue,rightValue;

    private CustomerWheelDialog(Context context,int type,String title,MySureClickListener mySureClickListener,MySelectedChangedListener left,MySelectedChangedListener center,MySelectedChangedListener right,List<String>...values) {
        super(context, R.style.add_dialog);
        this.title=title;
        this.context=context;
        this.type=type;
        this.mySureClickListener=mySureClickListener;
        myLeftSelectedChangedListener=left;
        myCenterSelectedChangedListener=center;
        myRightSelectedChangedListener=right;
        inflater=LayoutInflater.from(context);
        this.values=values;
        initView();
    }

    /**
     * Returns the existing instance if there is one and ignores every new argument. A second call
     * while a dialog is open therefore keeps the first dialog's lists and listeners.
     */
    private static CustomerWheelDialog getCustomerWheelDialog(Context context,int type,String title,MySureClickListener mySureClickListener,MySelectedChangedListener left,MySelectedChangedListener center,MySelectedChangedListener right,List<String>...values){
        if(customerWheelDialog==null){
            customerWheelDialog=new CustomerWheelDialog(context,type,title,mySureClickListener,left,center,right,values);
        }
        return customerWheelDialog;
    }
    /**
     * Gives callbacks access to the open dialog, for example to call setRightData. It returns null
     * once the dialog has been dismissed.
     */
    public static CustomerWheelDialog getInstant(){
        return customerWheelDialog;
    }
    /**
     * Builds the content view, sets up the wheels and listeners, and configures the window. It
     * runs from the constructor, so requestWindowFeature comes before setContentView, as the
     * platform requires.
     */
    private void initView() {
        View view = inflater.inflate(R.layout.dialog_customer_wheel, null);
        tvCancel=(TextView)view.findViewById(R.id.tv_cancel);
        tvTitle=(TextView)view.findViewById(R.id.tv_title);
        tvSure=(TextView)view.findViewById(R.id.tv_sure);
        wvLeft=(WheelView)view.findViewById(R.id.wv_left);
        wvCenter=(WheelView)view.findViewById(R.id.wv_center);
        wvRight=(WheelView)view.findViewById(R.id.wv_right);
        tvTitle.setText(title);
        //设置显示布局
        if(type==1){
            wvCenter.setVisibility(View.GONE);
            wvRight.setVisibility(View.GONE);
        }else if(type==2){
            wvRight.setVisibility(View.GONE);
        }
       tvCancel.setOnClickListener(this);
       tvSure.setOnClickListener(this);
        // The arrays must be filled before the adapters are created, since each adapter is built
        // from its array as it stands. An array left null still gets an adapter.
        initArray();
        leftAdapter= new ArrayWheelAdapter<>(leftValues);
        wvLeft.setAdapter(leftAdapter);
        centerAdapter=new ArrayWheelAdapter<>(centerValues);
        wvCenter.setAdapter(centerAdapter);
        rightAdapter=new ArrayWheelAdapter<>(rightValues);
        wvRight.setAdapter(rightAdapter);
        wvLeft.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if(leftAdapter!=null){
                    leftValue=leftAdapter.getItem(newValue);
                    if(myLeftSelectedChangedListener!=null){
                        myLeftSelectedChangedListener.onSelectedChanged(leftValue,newValue);
                    }
                }
            }
        });
        wvCenter.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if(centerAdapter!=null){
                    centerValue=centerAdapter.getItem(newValue);
                    if(myCenterSelectedChangedListener!=null){
                        myCenterSelectedChangedListener.onSelectedChanged(centerValue,newValue);
                    }
                }
            }
        });
        wvRight.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if(rightAdapter!=null){
                    rightValue=rightAdapter.getItem(newValue);
                    if(myRightSelectedChangedListener!=null){
                        myRightSelectedChangedListener.onSelectedChanged(rightValue,newValue);
                    }
                }
            }
        });
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        // Full width with bottom gravity makes the picker span the lower edge of the screen, using
        // the slide animation from the style.
        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT;// 设置宽度
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    /**
     * 初始化数组
     */
    private void initArray(){
        // Maps values[0], [1] and [2] to the left, center and right arrays, and ignores any
        // further lists. The loop stops at the first null or empty list: with lists A, empty, C,
        // only the left array is set and center and right stay null.
        if(values!=null){
            int count=values.length;
            for(int i=0;i<count;i++){
                List<String> tempList=values[i];
                if(tempList==null ||tempList.size()<=0){
                    return;
                }
                if(i==0){
                    leftValues=tempList.toArray();
                }else if(i==1){
                    centerValues=tempList.toArray();
                }else if(i==2){
                    rightValues=tempList.toArray();
                }
            }
        }else{
            Log.i("initArray","没有进initArray");
        }
    }
   /**
    * Overloads without a title pass null for it, and the shortest form also passes no per-wheel
    * listeners.
    */
   public static void showDialog(Context context,int type,MySureClickListener mySureClickListener,MySelectedChangedListener left,MySelectedChangedListener center,MySelectedChangedListener right,List<String>...strings){
       showDialog(context,type,null,mySureClickListener,left,center,right,strings);
   }
    public static void showDialog(Context context,int type,MySureClickListener mySureClickListener,List<String>...strings){
        showDialog(context,type,null,mySureClickListener,null,null,null,strings);
    }
    public static void showDialog(Context context,int type,String title,MySureClickListener mySureClickListener,MySelectedChangedListener left,MySelectedChangedListener center,MySelectedChangedListener right,List<String>...strings){
        customerWheelDialog = CustomerWheelDialog.getCustomerWheelDialog(context, type,title,mySureClickListener,left,center,right,strings);
        // The context is cast to Activity, so it must be one. Nothing is shown if the dialog is
        // already up or the activity is finishing.
        if (!customerWheelDialog.isShowing() && !((Activity) context).isFinishing()) {
            // Closing by any route, including the back key, goes through dismissDialog, so the
            // static field is cleared.
            customerWheelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    CustomerWheelDialog.dismissDialog(context);
                }
            });
            customerWheelDialog.show();
        }
    }

    public static void showDialog(Context context,int type,String title,MySureClickListener mySureClickListener,MySelectedChangedListener left,MySelectedChangedListener center,MySelectedChangedListener right,List<String> strings,String[] middleStrings){

    }

    /**
     * The context parameter is not used, and the call does nothing when no instance exists.
     */
    public static void dismissDialog(Context context){
            if (customerWheelDialog != null) {
                if (customerWheelDialog.isShowing())
                    customerWheelDialog.dismiss();
                customerWheelDialog = null;
            }
    }

    /**
     * Replaces the right wheel's items and clears its stored choice, so confirming without moving
     * the wheel reads from the new list. The list must not be null.
     */
    public void setRightData(List<String> lists){
        rightValues=lists.toArray();
        rightValue=null;
        rightAdapter=new ArrayWheelAdapter<>(rightValues);
        wvRight.setAdapter(rightAdapter);
    }

    public void setCenterData(List<String> lists){
        centerValues=lists.toArray();
        centerValue=null;
        centerAdapter=new ArrayWheelAdapter<>(centerValues);
        wvCenter.setAdapter(centerAdapter);
    }

    public void setCenterData(String[] array){
        centerValues=array;
        centerAdapter=new ArrayWheelAdapter<>(centerValues);
        wvCenter.setAdapter(centerAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                dismissDialog(context);
                break;
            // With no confirm listener this branch does nothing, not even dismiss. Otherwise each
            // wheel visible under the current type that was never picked takes the wheel's current
            // item. With type 1, the center and right values are passed as they stand, normally
            // null.
            case R.id.tv_sure:
                if(mySureClickListener!=null){
                    if(type==1){
                        if(CommonFunction.isEmpty(leftValue)) {
                            leftValue= leftAdapter.getItem(wvLeft.getCurrentItem());
                        }
                    }else if(type==2){
                        if(CommonFunction.isEmpty(leftValue)){
                            leftValue= leftAdapter.getItem(wvLeft.getCurrentItem());
                        }
                        if(CommonFunction.isEmpty(centerValue)){
                            centerValue= centerAdapter.getItem(wvCenter.getCurrentItem());
                        }
                    }else{
                        if(CommonFunction.isEmpty(leftValue)){
                            leftValue= leftAdapter.getItem(wvLeft.getCurrentItem());
                        }
                        if(CommonFunction.isEmpty(centerValue)){
                            centerValue= centerAdapter.getItem(wvCenter.getCurrentItem());
                        }
                        if(CommonFunction.isEmpty(rightValue)){
                            rightValue= rightAdapter.getItem(wvRight.getCurrentItem());
                        }
                    }
                    mySureClickListener.onSureClick(leftValue, centerValue, rightValue);
                    dismissDialog(context);
                }
                break;
        }
    }
    public void setMyLeftSelectedChangedListener(MySelectedChangedListener myLeftSelectedChangedListener) {
        this.myLeftSelectedChangedListener = myLeftSelectedChangedListener;
    }
    public void setMyCenterSelectedChangedListener(MySelectedChangedListener myCenterSelectedChangedListener) {
        this.myCenterSelectedChangedListener = myCenterSelectedChangedListener;
    }
    public void setMyRightSelectedChangedListener(MySelectedChangedListener myRightSelectedChangedListener) {
        this.myRightSelectedChangedListener = myRightSelectedChangedListener;
    }


    /**
     * Receives the three strings. Wheels hidden by the type arrive with whatever value they last
     * held.
     */
    public interface  MySureClickListener{
        public void onSureClick(String leftContent,String centerContent,String rightContent);
    }
    /**
     * Called on each change of one wheel, with the new item and its index.
     */
    public interface  MySelectedChangedListener{
        public void onSelectedChanged(String content,int position);
    }
}
