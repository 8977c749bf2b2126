/*
 * Base activity whose onCreate removes the title bar, keeps the activity in mContext, then runs
 * the subclass steps in a fixed order. Its String overloads turn resource names into ids through
 * ResourceUtils.
 */
package com.zendeno.feiyousdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.zendeno.feiyousdk.utils.ResourceUtils;

/**
 * @功能描述 Activity父类
 */
public abstract class PayBaseActivity extends Activity implements View.OnClickListener {
    /**
     * Assigned in onCreate before the subclass steps run, so the name-based lookups can use it
     * there; it is null until then.
     */
    protected Activity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);   
        mContext = this;
        initView();  
    }

    private void initView() {
        // Listeners are attached before processLogic, so any work started there already has its
        // handlers in place.
        getExtraParams();
    	loadViewLayout();
        findViewById();
        setListener();
        processLogic();
    }
  
    public void setContentView(String strId){
		super.setContentView(ResourceUtils.getLayoutId(mContext, strId));
	}
	
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}
  
    public View findViewById(int id) {  
        return super.findViewById(id);  
    }  
    
    public View findViewById(String strId){
		return super.findViewById(ResourceUtils.getId(mContext, strId));
	}

    protected abstract void getExtraParams();

    /**
     * 加载视图布局文件
     */
    protected abstract void loadViewLayout();

    /**
     * 处理界面逻辑以及数据的加载
     */
    protected abstract void processLogic();

    /**
     * 查找控件
     */
    protected abstract void findViewById();

    /**
     * 设置监听
     */
    protected abstract void setListener();
}
