// Small replacement for BottomBar (not served): a row of tabs read from an XML tab resource.
package com.roughike.bottombar;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.nornero.R;

import org.xmlpull.v1.XmlPullParser;

/**
 * Horizontal bar of tabs from app:bb_tabXmlResource, an XML file of
 * {@code <tab id="@+id/.." icon="@drawable/.." title=".."/>} elements. The first tab starts
 * selected. A selection that changes the tab tells the OnTabSelectListener; clicks are first put
 * to the TabSelectionInterceptor.
 */
public class BottomBar extends LinearLayout {

    private static final String TAG = "BottomBar";
    private int current;
    private OnTabSelectListener listener;
    private TabSelectionInterceptor interceptor;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BottomBar);
        int tabs = a.getResourceId(R.styleable.BottomBar_bb_tabXmlResource, 0);
        a.recycle();
        if (tabs != 0) {
            readTabs(tabs);
        }
        updateTabs();
    }

    private void readTabs(int xml) {
        XmlResourceParser parser = getResources().getXml(xml);
        try {
            for (int e = parser.next(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e != XmlPullParser.START_TAG || !"tab".equals(parser.getName())) {
                    continue;
                }
                int titleRes = parser.getAttributeResourceValue(null, "title", 0);
                CharSequence title = titleRes != 0 ? getResources().getText(titleRes)
                        : parser.getAttributeValue(null, "title");
                BottomBarTab tab = new BottomBarTab(getContext(),
                        parser.getAttributeResourceValue(null, "id", 0),
                        parser.getAttributeResourceValue(null, "icon", 0), title);
                final int position = getChildCount();
                tab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (interceptor == null || !interceptor.shouldInterceptTabSelection(
                                getChildAt(current).getId(), v.getId())) {
                            selectTabAtPosition(position);
                        }
                    }
                });
                addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
        } catch (Exception e) {
            Log.e(TAG, "readTabs: ", e);
        } finally {
            parser.close();
        }
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == current);
            getChildAt(i).setAlpha(i == current ? 1f : 0.6f);
        }
    }

    public int getTabCount() {
        return getChildCount();
    }

    public BottomBarTab getTabAtPosition(int position) {
        return (BottomBarTab) getChildAt(position);
    }

    /**
     * Selects the tab; the listener hears of it only when the selected tab changes.
     */
    public void selectTabAtPosition(int position) {
        if (position == current) {
            return;
        }
        current = position;
        updateTabs();
        if (listener != null) {
            listener.onTabSelected(getChildAt(position).getId());
        }
    }

    /**
     * Only later selections are reported; the tab already selected is not announced here, since
     * the app shows its fragment itself before setting the listener.
     */
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void setTabSelectionInterceptor(TabSelectionInterceptor interceptor) {
        this.interceptor = interceptor;
    }
}
