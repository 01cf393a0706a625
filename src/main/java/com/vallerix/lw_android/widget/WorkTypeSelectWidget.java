/*
 * Builds a dialog with three linked wheels for choosing a work type at three levels, plus up to
 * three buttons. Builder collects button texts and listeners, and create() inflates the layout,
 * wires the buttons, and fills the wheels from the static arrays at the bottom. The first wheel's
 * index selects which third-level list is shown, and the second wheel's index is also used for one
 * branch of it. Builder keeps the current selection in shared fields, and the title line echoes
 * it. Confirming with a custom listener passes the three labels to an optional FinishedSelect
 * callback.
 */
package com.vallerix.lw_android.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.vallerix.lw_android.R;
import com.vallerix.lw_android.utils.DensityUtil;
import com.vallerix.lw_android.wheel.widget.OnWheelChangedListener;
import com.vallerix.lw_android.wheel.widget.WheelView;
import com.vallerix.lw_android.wheel.widget.adapters.ArrayWheelAdapter;

public class WorkTypeSelectWidget extends Dialog {

	/**
	 * Plain constructor using the default dialog theme; create() uses the themed constructor
	 * instead.
	 */
	public WorkTypeSelectWidget(Context context) {
		super(context);
	}

	public WorkTypeSelectWidget(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Receives the three selected labels (first, second, third level) when the confirm button is
	 * pressed. It is only called when a custom confirm listener was also set.
	 */
	public interface FinishedSelect {
		void setOnFinishedSeletect(String first,String second,String third);
	}

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder {

		private Context context;
		private String message;
		private String title;
		private boolean notlimit;
		private String confirm_btnText;
		private String cancel_btnText;
		private String neutral_btnText;
		private View contentView;
		/**
		 * A null listener makes the matching button simply dismiss the dialog.
		 */
		private DialogInterface.OnClickListener confirm_btnClickListener,cancel_btnClickListener,neutral_btnClickListener;
		private WorkTypeHolder worktypeHolder;
		/**
		 * Called by create's confirm handler after the confirm listener has run; null means no
		 * callback.
		 */
		FinishedSelect finishedSelect = null;
		
		public boolean isNotlimit() {
			return notlimit;
		}

		public void setNotlimit(boolean notlimit) {
			this.notlimit = notlimit;
		}

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Set the Dialog message from String
		 * 
		 * @param message
		 * @return
		 */
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Set the Dialog message from resource
		 * 
		 * @param message
		 * @return
		 */
		public Builder setMessage(int message) {
			this.message = (String) context.getText(message);
			return this;
		}


		/**
		 * Set the Dialog title from resource
		 * 
		 * @param title
		 * @return
		 */
		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		/**
		 * Set the Dialog title from String
		 * 
		 * @param title
		 * @return
		 */

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * Set a custom content view for the Dialog.
		 * 
		 * @param v
		 * @return
		 */
		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		/**
		 * Set the positive button resource and it's listener
		 * 
		 * @param confirm_btnText
		 * @param listener
		 * @return
		 */
		public Builder setPositiveButton(int confirm_btnText,
				android.content.DialogInterface.OnClickListener listener) {
			this.confirm_btnText = (String) context.getText(confirm_btnText);
			this.confirm_btnClickListener = listener;
			return this;
		}

		/**
		 * Set the positive button text and it's listener
		 * 
		 * @param confirm_btnText
		 * @param listener
		 * @return
		 */
		public Builder setPositiveButton(String confirm_btnText,
				android.content.DialogInterface.OnClickListener listener) {
			this.confirm_btnText = confirm_btnText;
			this.confirm_btnClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button resource and it's listener
		 * 
		 * @param cancel_btnText
		 * @param listener
		 * @return
		 */
		public Builder setNegativeButton(int cancel_btnText,
				android.content.DialogInterface.OnClickListener listener) {
			this.cancel_btnText = (String) context.getText(cancel_btnText);
			this.cancel_btnClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button text and it's listener
		 * 
		 * @param cancel_btnText
		 * @param listener
		 * @return
		 */
		public Builder setNegativeButton(String cancel_btnText,
				android.content.DialogInterface.OnClickListener listener) {
			this.cancel_btnText = cancel_btnText;
			this.cancel_btnClickListener = listener;
			return this;
		}
		public Builder setNeutralButton(int cancel_btnText,
				android.content.DialogInterface.OnClickListener listener) {
			this.neutral_btnText = (String) context.getText(cancel_btnText);
			this.neutral_btnClickListener = listener;
			return this;
		}
		
		public Builder setNeutralButton(String cancel_btnText,
				android.content.DialogInterface.OnClickListener listener) {
			this.neutral_btnText = cancel_btnText;
			this.neutral_btnClickListener = listener;
			return this;
		}
		
		/**
		 * Arrays currently shown on the second and third wheels; setTitleMesg and the third
		 * wheel's listener index into thirdSelect, so it must be filled before either runs.
		 */
		private String[] secondSelect, thirdSelect;
		/**
		 * Index of the first wheel cached by updateCities, so that updateAreas can pick the
		 * third-level list when only the second wheel changes.
		 */
		private int FIRST_SELECT_TYPE = 0;

		public WorkTypeSelectWidget create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final WorkTypeSelectWidget dialog = new WorkTypeSelectWidget(context,
					R.style.mystyle);
			// Inflated with no parent, so the size comes from the layout params passed to
			// addContentView below.
			View layout = inflater.inflate(R.layout.iphone_dialog, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// set the dialog title
			((TextView) layout.findViewById(R.id.title)).getPaint()
					.setFakeBoldText(true);
			if (title != null && title.trim().length() == 0) {
			}

			// The neutral button appears only when all three button texts are set; otherwise it is
			// hidden with its divider.
			if (neutral_btnText == null || confirm_btnText==null||cancel_btnText == null ) {
				layout.findViewById(R.id.neutral_btn).setVisibility(View.GONE);
				layout.findViewById(R.id.single_line).setVisibility(View.GONE);
			}else {
				((Button) layout.findViewById(R.id.neutral_btn))
						.setText(neutral_btnText);
				if (neutral_btnClickListener != null) {
					((Button) layout.findViewById(R.id.neutral_btn))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									neutral_btnClickListener.onClick(dialog,
											DialogInterface.BUTTON_NEUTRAL);
								}
							});
				} else {
					((Button) layout.findViewById(R.id.neutral_btn))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
				}
			}
			
			// When the confirm text is missing, the confirm button and the middle divider are
			// hidden, and cancel gets the single-button background. The cancel block below does
			// the mirror case.
			if (confirm_btnText != null) {
				((Button) layout.findViewById(R.id.confirm_btn))
						.setText(confirm_btnText);
				if (confirm_btnClickListener != null) {
					((Button) layout.findViewById(R.id.confirm_btn))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									// This branch does not dismiss the dialog itself; closing it
									// is left to the supplied listener.
									confirm_btnClickListener.onClick(dialog,
											DialogInterface.BUTTON_POSITIVE);
									// Passes the fields as they stand at the click, which the
									// wheel listeners keep current.
									if (finishedSelect != null) {
										finishedSelect.setOnFinishedSeletect(fWorkType, sWorkType, tWorkType);
									}
								}
							});
				} else {
					((Button) layout.findViewById(R.id.confirm_btn))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
				}
			} else {
				layout.findViewById(R.id.confirm_btn).setVisibility(View.GONE);
				layout.findViewById(R.id.second_line).setVisibility(View.GONE);
				layout.findViewById(R.id.cancel_btn).setBackgroundResource(
						R.drawable.single_btn_select);
			}

			// Same pattern as confirm: custom listener with BUTTON_NEGATIVE, or a plain dismiss
			// when no listener is given.
			if (cancel_btnText != null) {
				((Button) layout.findViewById(R.id.cancel_btn))
						.setText(cancel_btnText);
				if (cancel_btnClickListener != null) {
					((Button) layout.findViewById(R.id.cancel_btn))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									cancel_btnClickListener.onClick(dialog,
											DialogInterface.BUTTON_NEGATIVE);
								}
							});
				} else {
					((Button) layout.findViewById(R.id.cancel_btn))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
				}
			} else {
				layout.findViewById(R.id.cancel_btn).setVisibility(View.GONE);
				layout.findViewById(R.id.second_line).setVisibility(View.GONE);
				layout.findViewById(R.id.confirm_btn).setBackgroundResource(
						R.drawable.single_btn_select);
			}

			// A new holder is made on each create, so the update methods always act on the wheels
			// of the latest dialog.
			worktypeHolder = new WorkTypeHolder();
			worktypeHolder.province = (WheelView) layout.findViewById(R.id.id_province);
			worktypeHolder.city = (WheelView) layout.findViewById(R.id.id_city);
			worktypeHolder.district = (WheelView) layout
					.findViewById(R.id.id_district);
			worktypeHolder.textView = (TextView) layout.findViewById(R.id.title);
			// Listeners are attached before any data is loaded, so they must not run before
			// updateCities has filled thirdSelect.
			changeListener();

			// init data
			initProvinceDatas();
			// Cascades into updateAreas, so all three labels, both lower wheels and the title are
			// set from index 0 before the dialog is shown.
			updateCities();
			setTitleMesg();
			// set the dialog body
			dialog.setContentView(layout);
			// The layout was already added through addContentView; setContentView is then applied
			// with the same view just before the return.
			return dialog;
		}

		public void setTitleMesg() {
			// Reads the live third-wheel position, not tWorkType, so the title matches the wheel
			// even during a change.
			int index = worktypeHolder.district.getCurrentItem();//当前的工种id
			// Produces text like "first->second->third" from the two cached labels and the current
			// third entry.
			worktypeHolder.textView.setText(fWorkType + "->" + sWorkType + "->"
					+ thirdSelect[index]);
		}
		
		public void changeListener() {
			// 添加change事件
			worktypeHolder.province.addChangingListener(new OnWheelChangedListener() {
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					updateCities();
				}
			});
			// 添加change事件
			worktypeHolder.city.addChangingListener(new OnWheelChangedListener() {
				// Changing the second level rebuilds only the third wheel; FIRST_SELECT_TYPE keeps
				// the earlier first-level choice.
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					updateAreas();
					setTitleMesg();
				}
			});
			
			worktypeHolder.district.addChangingListener(new OnWheelChangedListener() {
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					int index = worktypeHolder.district.getCurrentItem();
					// Only the third label changes here; the first two stay as cached.
					tWorkType = thirdSelect[index];
					setTitleMesg();
				}
			});
		}

		/**
		 * 初始化省的数据
		 *
		 */
		public void initProvinceDatas() {
			// The first wheel always shows f_work, and its position drives the branches in
			// updateAreas.
			ArrayWheelAdapter<String> viewAdapter = new ArrayWheelAdapter<String>(
					context, f_work);
			viewAdapter.setTextColor(Color.BLACK);
			// Text size is 12 dip converted to pixels for the device density.
			viewAdapter.setTextSize(DensityUtil.dip2px(context, 12));
			// 设置省的数据
			worktypeHolder.province.setViewAdapter(viewAdapter);
			worktypeHolder.province.setCurrentItem(0);
		}

		/**
		 * Selected labels for each level, read by setTitleMesg and passed to FinishedSelect; they
		 * start empty and are overwritten by create's initial cascade.
		 */
		private String fWorkType = "", sWorkType = "", tWorkType = "";

		/**
		 * 初始化市的数据
		 *
		 */
		public void updateCities() {

			int pCurrent = worktypeHolder.province.getCurrentItem();
			// Cached so that later changes to the second wheel still know which first-level branch
			// applies.
			FIRST_SELECT_TYPE = pCurrent;
			fWorkType = f_work[pCurrent];
			// The second level is the same s_work list whatever the first choice is; only the
			// third level depends on it.
			secondSelect = s_work;
			// A one-item empty list keeps the wheel and index 0 usable if s_work is null.
			if (secondSelect == null) {
				secondSelect = new String[] { "" };
			}

			ArrayWheelAdapter<String> viewAdapter = new ArrayWheelAdapter<String>(
					context, secondSelect);
			viewAdapter.setTextColor(Color.BLACK);
			viewAdapter.setTextSize(DensityUtil.dip2px(context, 12));
			// 设置城市列表
			worktypeHolder.city.setViewAdapter(viewAdapter);
			worktypeHolder.city.setCurrentItem(0);
			updateAreas();
		}

		/**
		 * 初始化区的数据
		 *
		 */
		public void updateAreas() {
			int pCurrent = worktypeHolder.city.getCurrentItem();

			// Reads the label straight from s_work by the second wheel's position.
			sWorkType = s_work[pCurrent];
			// 根据一级岗位类型和二级选项确定三级工种列表
			if (FIRST_SELECT_TYPE == 2) { // 管理岗位
				thirdSelect = g_work;
			} else if (FIRST_SELECT_TYPE == 0) { // 普通岗位
				thirdSelect = f_t_work;
			} else if (FIRST_SELECT_TYPE == 3) { // 操作岗位
				thirdSelect = c_work;
			} else {
				thirdSelect = t_work[pCurrent]; // 技术岗位
			}
			// The same single empty entry fallback as the second level, so thirdSelect[0] below
			// stays valid.
			if (thirdSelect == null) {
				thirdSelect = new String[] { "" };
			}

			ArrayWheelAdapter<String> viewAdapter = new ArrayWheelAdapter<String>(
					context, thirdSelect);
			viewAdapter.setTextColor(Color.BLACK);
			viewAdapter.setTextSize(DensityUtil.dip2px(context, 12));
			// 设置工种列表
			worktypeHolder.district.setViewAdapter(viewAdapter);
			// Resetting to 0 matches tWorkType being set from entry 0 on the next line.
			worktypeHolder.district.setCurrentItem(0);

			tWorkType = thirdSelect[0];

			setTitleMesg();
		}


		/**
		 * Sets the callback used by the confirm handler; returns the builder for chaining.
		 */
		public Builder setOnFinishedSlectListener(
				FinishedSelect finishedSelect) {
			this.finishedSelect = finishedSelect;
			return this;
		}

	}

	// 工种 Holder
	public static class WorkTypeHolder {
		/**
		 * Filled by create from the inflated layout; all four fields are null until create has
		 * run.
		 */
		public WheelView province;//一级
		public WheelView city;//二级
		public WheelView district;//三级
		public TextView textView;//用来显示 一级分类，二级分类和三级分类
	}
	
	/**
	 * Position matters: updateAreas branches on indices 0, 2 and 3, and any other index uses
	 * t_work.
	 */
	public static String[] f_work = new String[] { "普通岗位", "技术岗位","管理岗位","操作岗位" };// 一级
	public static String[] s_work = new String[] {
		"土建", "装修", "园林绿化", "古建装修", "安装","机械化施工",
		"市政", "环卫", "供水", "燃气"
	};// 二级
	/**
	 * Rows line up by position with s_work (ten each), because updateAreas indexes this array with
	 * the second wheel's position.
	 */
	public static String[][] t_work = {{ "手工木工","精细木工","架子工","钢筋工", "抹灰工","油漆工","混凝土工",
		"砌筑工","防水工", "电工", "电焊工", "管工", "模板工" }, 
		{ "木工", "抹灰工", "砌筑工", "油漆工","防水工","水电工","其他"},  
		{"绿化工",//1
			"花卉工",//2
			"植保工",//3
			"育苗工",//4
			"盆景工",//5
			"观赏动物饲养工",//6
			"花街工",//7
			"石雕工",//8
			"木雕工",//9
			"草坪工",//10
			"苗圃工",//11
			"养护工",//12
			"假山工",//13
			"水景工",//14
			},  
			{ "古建木工", "古建瓦工", "古建彩画工", "假山工", "古建油漆工"},  
			{ "安装钳工","安装起重工","管道工","通风工"},
			// 机械化施工
			{ "起重机驾驶员","挖掘机驾驶员","塔式起重机驾驶员","推土机驾驶员","筑炉工","桩工","中小型建筑机械操作工","工程机械修理工","装载机驾驶员"},
			{"筑路工","道路养护工","下水道工","下水道养护工","污水处理工","污泥处理工","污水化验监测工","泵站操作工","沥青工","沥青混凝土摊铺机操作工"},
			{"环卫垃圾运输装卸工","环卫船舶轮机员","环卫船舶驾驶员","环卫机动车驾驶员","环卫粪便清理保洁工","环卫化验工","环卫机动车修理工","环卫公厕管理保洁工","环卫垃圾处理工","环卫道路清扫保洁工","环卫粪便处理工"},

			{"净水工","水质检验工","机泵运行工","水井工","水表装修工","供水调度工",
			"供水营销员","供水设备维修钳工","供水设备电工","供水仪表工","供水管道工","变配电运行工"},
			{"燃气用具安装检修工","液化石油气机械修理工","燃气输送工","燃气压力容器焊工","炼焦煤气炉工","燃气具修理工","煤气管道工","燃气化验工",
			"污水处理工","燃气净化工","配煤工","液化石油气罐区运行工","机械煤气发生炉工","焦炉维护工","热力司炉工","燃气调压工","热力运行工",
			"重油制气工","液化石油气钢瓶检修工","液化石油气灌工","供气营销员","煤焦车司机","焦炉调温工","胶带机输送工","燃气表装修工","冷凝鼓风工",
			"水煤气炉工"
			}
			

	};// 三级

	/**
	 * Single-entry third level shown when the first wheel is at index 0.
	 */
	public static String[] f_t_work = new String[] { "普工" };
	/**
	 * Third level for first-wheel index 2.
	 */
	public static String[] g_work = new String[] { "施工员", "质检员", "测量员", "监理员",
			"试验员", "资料员", "材料员", "机械员"};
	/**
	 * Third level for first-wheel index 3.
	 */
	public static String[] c_work = {"塔吊","卷扬机","搅拌机","打桩机","输送泵","滑模机","电焊工","机修工","起重工","钻爆工","小型翻斗车","其他"};
}
