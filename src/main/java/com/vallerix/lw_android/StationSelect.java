/*
 * Lets the user pick up to three job stations from a fixed list, showing each pick as a chip in
 * selected_station_line and keeping the names in stringList. Both the header back arrow and the
 * confirm button return the picks to the caller as one comma-joined string with RESULT_OK.
 */
package com.vallerix.lw_android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class StationSelect extends Activity {

    /**
     * Click positions index into this array because the adapter shows it in the same order; the
     * first row, "不限", clears the selection.
     */
    private static final String[] strs={"不限","木工","油漆工","普工","电工","钳工","切割",
            "焊工","钣金工","车工","洗工","缝纫工","锅炉工","制冷/水暖工","综合维修工","铲车/叉车工",
            "模具工","操作工","包装工","水泥工","钢筋工","组装工","瓦工","管道工","建筑工程师",
            "道路桥梁建设","测绘/测量","工程监理","综合布线/弱电"};

    @ViewInject(R.id.station_list)
    public ListView stationList;
    @ViewInject(R.id.header)
    public TextView header_txt ;
    @ViewInject(R.id.back)
    public TextView back_txt ;
    @ViewInject(R.id.selected_station_line)
    public LinearLayout selected_station_line;
    /**
     * Selected names in pick order, kept in step with the chips in selected_station_line, which
     * are cleared whenever this list is.
     */
    List<String> stringList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_select);
        ViewUtils.inject(this);
        stationList.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, strs));
        header_txt.setText("选择岗位");
        initEvent();
    }


    public void initEvent(){
        back_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OkSure();
            }
        });
        stationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if("不限".equals(strs[position])){
                    stringList.clear();
                    selected_station_line.removeAllViews();
                }else{
                    if(stringList.contains(strs[position])){
                        Toast.makeText(StationSelect.this,strs[position]+"已被选",Toast.LENGTH_SHORT).show();
                    }else{
                        // A fourth distinct pick starts over: with [木工, 电工, 焊工] chosen, tapping 钳工
                        // leaves only [钳工] and a single chip.
                        if(stringList.size()>=3){
                            stringList.clear();
                            selected_station_line.removeAllViews();
                        }
                        stringList.add(strs[position]);
                        addTxtView(strs[position]);
                    }
                }
            }
        });
    }

    /**
     * Holds the text view of one chip, bound by xUtils injection against the inflated item view
     * rather than the activity.
     */
    static class SelectHolder{
        @ViewInject(R.id.select_txt)
        public TextView select_txt;
        SelectHolder(View view){
            ViewUtils.inject(this,view);
        }
    }

    public void addTxtView(String string){
        // Inflated with no parent, so the item root's layout attributes are not applied and
        // addView gives it the LinearLayout's default parameters.
        View view = LayoutInflater.from(this).inflate(R.layout.select_station_item,null,false);
        SelectHolder selectHolder = new SelectHolder(view);
        selectHolder.select_txt.setText(string);
        selected_station_line.addView(view);
    }

    @OnClick(R.id.stationsure)
    public void sureonClick(View view){
        OkSure();
    }

    public void cancelSure(){
        Intent intent=new Intent(this,JobSearch.class);
        setResult(RESULT_CANCELED,intent);
        finish();
    }

    /**
     * With no picks, str stays empty, which ResumeSearch's station branch treats as no filter;
     * otherwise [木工, 电工] becomes "木工,电工", the comma form that branch splits.
     */
    public void OkSure(){
        Intent intent=new Intent(StationSelect.this,JobSearch.class);
        String str="";
        if(stringList.size()>0){
            str= StringUtils.join(stringList, ",");
        }
        intent.putExtra("prama2",str);
        setResult(RESULT_OK,intent);
        finish();
    }
}
