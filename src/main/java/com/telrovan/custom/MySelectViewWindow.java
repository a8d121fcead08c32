/*
 * Bottom-anchored popup that lays out a list of TWheelEntity options as a grid of tappable tiles
 * and writes the choice back into a MySprinnerDownView. The constructor builds a ScrollView
 * holding an AbsoluteLayout of tiles and, when custom entry is enabled, an edit field with a
 * confirm button above them. Types 17 and 18 allow several choices, collected in selArrItems and
 * joined with commas on confirm; every other type selects one entity, tracked by id in selIndex,
 * and dismisses on tap. setSelectBg re-syncs tile highlights and the custom field from a text
 * value, and refWinCss recomputes sizes from the shared CSSwit metrics.
 */
package com.telrovan.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telrovan.div.CSSwit;
import com.telrovan.div.DivFL;
import com.telrovan.entity.TWheelEntity;
import com.telrovan.util.UIControlUtil;
import com.telrovan.witcontact.MyApplication;
import com.telrovan.witcontact.NewCardActivity;
import com.telrovan.witcontact.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择弹出窗体
 */
public class MySelectViewWindow extends PopupWindow {
	/**
	 * Activity whose window alpha is reset on dismiss and whose input method service hides the
	 * keyboard.
	 */
	Activity mContext;
	private View mMenuView;
	/**
	 * Holds the TWheelEntity id, not a list position. -1 means nothing is selected.
	 */
	int selIndex=-1;
	/**
	 * Values chosen in multi-select mode (types 17 and 18), kept in tap order, which is the order
	 * they are joined in on confirm.
	 */
	ArrayList<String> selArrItems=new ArrayList<String>();

	CSSwit cssWit;
	DivFL div;
	/**
	 * Gap size copied from cssWit.IM; used for padding, row spacing and the confirm button width
	 * (six gaps).
	 */
	int M;   
	/**
	 * Pixel height of the tile grid, derived from the item count; the outside-touch test also
	 * depends on it.
	 */
	int bHeight;	
	int itemWidth;
	AbsoluteLayout abslay;
	
	/**
	 * Custom-entry field; only created when blCustom is true, otherwise it stays null.
	 */
	DeletableEditText etnew;
	ArrayList<TWheelEntity> arrItems ;	
	/**
	 * Selects the prompt text restored on deselect, the multi-select mode (17, 18) and the
	 * industry-driven update (15).
	 */
	int winType =0;
	boolean myBlCustom =false; 
	View   nextFocusaView;
 
	/**
	 * Seven comma-separated rows, indexed by the selected industry id when winType is 15; ids
	 * above 5 all use the last row.
	 */
	String strDats[]= new String[]{"办公室,党政办,行政科,秘书科,机要科,督查科,法制科,信息科, 财务科, 人事处,外事办, 综合科, 政策研究科,监察室,后勤中心,老干部处,接待科,电子政务中心",
			     "校办,党支部,工会,团委, 政教处,教务处,教导处,总务处,财务处,语文教研组,英语教研组,数学教研组, 科学教研组,音体美教研组,教科研处,信息技术处,保卫科,大队部,学生处",
			     "ICU,急诊科,内科,心内科,肾内科,血液内科,呼吸内科,消化内科,神经内科,内分泌科,普外,骨科,心胸外科,泌尿外科,肝胆外科,神经外科,乳腺外科,整形美容科,麻醉科,妇产科,儿科,耳鼻喉科,眼科,口腔科,肿瘤科,皮肤科,传染科,中医科,检验科,影像科,药剂科,病理科,病案科,医教科,护理部,总务科,后勤处,人事科,财务科,院办",
				 "办公室,信贷科,资金营运部,信贷审批部,风险管理部,业务部,公司业务部,个人业务部,国际业务部,合规部,计财部,保卫部,科技部,内审部,人事部,监察室,行政部,法务部,工会",
				 "总经办,行政部,人事部,财务部,市场营销部,前厅部,客房部,餐饮部,娱乐部,保安部,采购部,后勤部,工程部,厨政部,服务部,公关部,研发部",
				 "总经办,行政部,人事部,财务部,采购部,销售部,市场部,仓储部,物流部, 营运部",
				 "总经办,行政部,人事部,财务部,信息部,采购部,市场部,销售部,外贸部,技术部,生产部,品质部,设备部,仓储部,物流部,后勤部,审计部,企划部,公关部,董事会,工会,党支部"
		     };
		     
	/**
	 * Parallel to strDats: row n holds the positions offered for industry row n, split on commas
	 * the same way.
	 */
	String strPosits[] = new String[]{"办事员,科员,秘书,助理,副科长,科长,副处长,处长,副主任,主任,副局长,局长,副部长,部长,副书记,书记",
			"助教,教师,语文教师,英语教师,数学教师,科学教师,音乐教师,体育教师,美术教师,物理教师,化学教师,政治教师,班主任,主任,校长助理,副校长,校长",
			"医师,主治医师,副主任医师,主任医师,麻醉师,药剂师,化验师,技师,护工,护士,护士长,后勤,文员,出纳,保安,司机,科室主任,主任,科长,处长,副院长,院长,书记",
			"储蓄柜员,会计柜员,复核员,大堂经理,客户经理,出纳,会计,文员,司机,行长助理,保安,主任,副行长,行长",
			"董事长,副董事长,总经理,副总经理,总经理助理,总经理秘书,经理,主管,主任,大堂经理,领班,楼层服务员,接待员,话务员,司机,保安,礼宾员,门童",
			"董事长,副董事长,总经理,副总经理,总经理助理,总经理秘书,经理,主管,主任,文员,会计,售货员,出纳,搬运工,司机,保安",
			"董事长,总经理,经理,主任,部长,局长,处长,科长,队长,组长,助理,科员,办事员,院长,书记,主席,总监,监理,总编,主编,主治"
	        };

	
	/**
	 * 构造选择窗体
	 * @param context
	 * @param arr
	 * @param sprView
	 * @param type
	 * @param blCustom
	 */
	 @SuppressLint("ClickableViewAccessibility")
	public MySelectViewWindow(final Activity context, final ArrayList<TWheelEntity> arr, final MySprinnerDownView sprView,int type,boolean blCustom) {	
		 mContext=context;
		 
		 winType = type;
		 myBlCustom = blCustom;
		
		 cssWit=MyApplication.getMyApp().getCssManage();
		 div = new DivFL(); 
		 M = cssWit.IM;
		 
		 arrItems = arr;	
		 selValue = sprView.getTextValue();
	     LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	     
	     mMenuView = inflater.inflate(R.layout.alert_dialog, null);   
	     RelativeLayout layout = (RelativeLayout)mMenuView.findViewById(R.id.layout);
	     
	     scrollView = new ScrollView(context);
		 RelativeLayout.LayoutParams paramscr = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
	     paramscr.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
	     scrollView.setLayoutParams(paramscr);
	     // Stretches the tile grid to at least the viewport height so the bottom-aligned content
	     // fills the scroll area.
	     scrollView.setFillViewport(true);   //重要
	     layout.addView(scrollView);
	     // Hides the keyboard on any touch in the list; returning false leaves the event to the
	     // ScrollView so scrolling still works.
	     scrollView.setOnTouchListener(new OnTouchListener() {					
			@Override
			public boolean onTouch(View v, MotionEvent event) {	
				closeKeyBoard();
				return false;
			}
	     });	     
 
	     abslay = new AbsoluteLayout(context);
	     
		if (blCustom) {
			abslay.setPadding(M, 0, M, M);
			// Custom row tags ("linnew", "A11M6", "M6") are matched by refWinCss to resize these
			// views, so they must stay in sync.
			LinearLayout linLayoutNew = cssWit.listA(abslay, cssWit.CW,cssWit.H, 0);
			linLayoutNew.setTag("linnew");
			
		    etnew= cssWit.delEditText(linLayoutNew, cssWit.A11-M*6, cssWit.H, cssWit.F4, "请输入自定义临时选项", "", InputType.TYPE_CLASS_TEXT, 0, false);
            etnew.setTag("A11M6");
	        etnew.blIsScroll=false;
	        
		    TextView tvok= cssWit.BTN(linLayoutNew,M*6, cssWit.H,cssWit.F4, "#77BBFF", 0, 0, 0, 0);
		    tvok.setText("确定");
		    tvok.setTag("M6");
		    tvok.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					// Multi-select confirm: custom text first, then selected values in tap order,
					// e.g. custom "A" with [B, C] gives "A,B,C"; without custom text it gives
					// "B,C".
					if (winType==17||winType==18) { //交友目的 ,	
						
						String s="";
						String strNew = etnew.getTextValue();
						if (!strNew.equals("")) {
							s = strNew;
						}
						
						for (int i=0;i< selArrItems.size();i++) {
							if (i==0) {
								if (s.equals("")) {
									s=selArrItems.get(i);
								}else{
								    s=s+","+selArrItems.get(i);	
								}
							}else{
								s=s+","+selArrItems.get(i);
							}
						}
						
						// Nothing typed and nothing selected, so the spinner shows the prompt for
						// this type instead of an empty string.
						if (s.equals("")) {
							if (winType==17) {
							  sprView.setTextValue("请选择交友目的");									
							}else if(winType==18){
							  sprView.setTextValue("请选择奉献领域");					
							}					
						}else{
							sprView.setTextValue(s);
						}
			 
					}else {
						// Single-select confirm: non-empty custom text overrides any tile choice
						// and clears the selected id to -1; otherwise a selected tile keeps the
						// text it already wrote.
						String strNew = etnew.getTextValue();
						if (!TextUtils.isEmpty(strNew)) {
							sprView.setTextValue(etnew.getTextValue());	
							setSelectId(-1);
						}else {
							if (selIndex==-1) {
							// Types with no case here (for example -1) leave the spinner text
							// unchanged.
							switch (winType) {
							case 0:
								sprView.setTextValue("请选择");	
								break;
							case 1:
								sprView.setTextValue("性别");	
								break;
							case 2:
								sprView.setTextValue("请选择民族");	
								break;
							case 3:
								sprView.setTextValue("请选择信仰");	
								break;
							case 4:
								sprView.setTextValue("请选择党派");	
								break;
							case 5:
								sprView.setTextValue("请选择生肖");	
								break;
							case 6:
								sprView.setTextValue("请选择星座");	
								break;
							case 7:
								sprView.setTextValue("请选择党内职务");	
								break;
							case 8:
								sprView.setTextValue("请选择学历");	
								break;
							case 9:
								sprView.setTextValue("请选择职称");	
								break;
							case 10:
								sprView.setTextValue("请选择职业");	
								break;
							case 11:					
								sprView.setTextValue("选择开户行");	
								break;
							case 12:						
								sprView.setTextValue("请选择国籍");	
								break;
							
							case 13:	
								sprView.setTextValue("请选择部门");	
								break;
							case 14:		
								sprView.setTextValue("请选择职务");	
								break;
							case 15:		
								sprView.setTextValue("请选择行业");	
								break;
							case 16:		
								sprView.setTextValue("请选择座右铭");	
								break;
							}
							}
						}
					}
					
					closeKeyBoard();
					dismiss();
				}
			});
			
		}else{
			abslay.setPadding(M, M, M, M);
		}
	

		// 控制items的宽度
		if (arrItems.size() < 8) {
			bHeight = cssWit.H*arrItems.size() + M*(1+arrItems.size());
			itemWidth = cssWit.A11;
			
		} else if (arrItems.size() < 15) {
			double s = (double) arrItems.size() / (double) 2;
			s = Math.ceil(s);
			bHeight = (int) (cssWit.H * s + M*(1+ s));
			itemWidth =  cssWit.A21;
			
		} else if (arrItems.size() < 22) {
			double s = (double) arrItems.size() / (double) 3;
			s = Math.ceil(s);
			bHeight = (int) (cssWit.H * s + M* (1+ s));
			itemWidth =  cssWit.A31;
		} else {
			itemWidth =  cssWit.D31;			
			// Integer division gives the column count; the ceiling of items/columns is the row
			// count.
			int m = cssWit.CW / itemWidth;
			double s = (double) arrItems.size() / (double) m;
			s = Math.ceil(s);
			bHeight = (int) (cssWit.H * s + M* (1+s));
			
		}		
		
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(cssWit.CW,bHeight);//定义布局对象的宽、高
		param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);//底部对齐
		abslay.setLayoutParams(param);//绘制布局
				
		abslay.setBackgroundColor(Color.parseColor("#FFBBBB"));
		
		// Tiles are added in arrItems order; setSelectBg relies on this to map the n-th "tv" child
		// back to arrItems.get(n).
		for (int i=0;i< arrItems.size();i++) {
			final TWheelEntity entity = arrItems.get(i); 
			TextView tvDelAll=cssWit.textF(abslay, itemWidth, cssWit.H, cssWit.F4, "#222222", 0, 0, 0, 0,Gravity.CENTER);
			tvDelAll.setTag("tv");
			tvDelAll.setText(entity.getValue());
			tvDelAll.setSingleLine(false);
			tvDelAll.setMaxLines(2);
			tvDelAll.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
			
			// The multi-select and setSelectBg paths cast this background to GradientDrawable, so
			// the drawable must resolve to one.
			tvDelAll.setBackgroundResource(R.drawable.bg_style_rideo);
			
			tvDelAll.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					// Multi-select tap toggles membership by value text and recolors the tile; the
					// popup stays open until confirm.
					if (winType==17||winType==18) { //交友目的 ,					
						GradientDrawable mGrad = (GradientDrawable)v.getBackground();
						if (!selArrItems.contains(entity.getValue())) {						
						    selArrItems.add(entity.getValue());					
							mGrad.setColor(Color.parseColor("#FFFF54"));
						}else{
							selArrItems.remove(entity.getValue());
							mGrad.setColor(Color.parseColor("#FFFFFF"));
						}	
						
					}else {
						// Tapping the already-selected entity clears the selection and restores
						// the prompt; winType -1 skips this, so a repeat tap just re-selects.
						if ((selIndex==entity.getId())&&(winType!=-1)) {
							selIndex=-1;
							switch (winType) {
							case 0:
								sprView.setTextValue("请选择");	
								break;
							case 1:
								sprView.setTextValue("性别");	
								break;
							case 2:
								sprView.setTextValue("请选择民族");	
								break;
							case 3:
								sprView.setTextValue("请选择信仰");	
								break;
							case 4:
								sprView.setTextValue("请选择党派");	
								break;
							case 5:
								sprView.setTextValue("请选择生肖");	
								break;
							case 6:
								sprView.setTextValue("请选择星座");	
								break;
							case 7:
								sprView.setTextValue("请选择党内职务");	
								break;
							case 8:
								sprView.setTextValue("请选择学历");	
								break;
							case 9:
								sprView.setTextValue("请选择职称");	
								break;
							case 10:
								sprView.setTextValue("请选择职业");	
								break;
							case 11:					
								sprView.setTextValue("选择开户行");	
								break;
							case 12:						
								sprView.setTextValue("请选择国籍");	
								break;
							
							case 13:	
								sprView.setTextValue("请选择部门");	
								break;
							case 14:		
								sprView.setTextValue("请选择职务");	
								break;
							case 15:		
								sprView.setTextValue("请选择行业");	
								break;
							case 16:		
								sprView.setTextValue("请选择座右铭");	
								break;
							}
						}else{
							selIndex=entity.getId();
							sprView.setTextValue(entity.getValue());	


							if (winType==15) { //部门和职务同行业变化
								
							      // Uses the entity id as a row number: ids 0..5 map directly and
							      // larger ids to row 6, e.g. id 3 picks row 3 and id 9 picks row
							      // 6.
							      int index =(selIndex)>5?6:selIndex;						      
							      NewCardActivity.sprDepartmentName.setSprItems(strDats[index].split(","));							     
								  NewCardActivity.sprJobName.setSprItems(strPosits[(selIndex)<=5?(selIndex):6].split(","));		
							}		 
							
							// Hands focus to the next configured view and toggles the soft
							// keyboard so entry can continue there.
							if (nextFocusaView !=null) {
								nextFocusaView.setFocusable(true) ;
								nextFocusaView.setFocusableInTouchMode(true) ;
								nextFocusaView.requestFocus() ;
		
								InputMethodManager imm = (InputMethodManager) nextFocusaView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
							}	
						}
					
						closeKeyBoard();
						dismiss();
						
						// Clears leftover custom text so a tile choice is not overridden on a
						// later confirm.
						if (myBlCustom) {
							etnew.setText("");
						}
						
					}
				}
			});	
			
		}
		
		scrollView.addView(abslay);
		// Runs after every tile is added so the layout pass covers all children.
		div.divlayout(abslay, cssWit.IM, cssWit.IM, cssWit.CW);

	    //设置弹出窗体的View   
	    this.setContentView(mMenuView);   
	    //设置弹出窗体的宽   
	    this.setWidth(LayoutParams.MATCH_PARENT);   
	    //设置弹出窗体的高   
	    this.setHeight(LayoutParams.WRAP_CONTENT);   
	    //设置弹出窗体可点击   
	    this.setFocusable(true);   
	    //设置弹出窗体动画效果 
	    this.setAnimationStyle(R.style.AnimBottom);
	    //实例化一个透明的ColorDrawable
	    ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);   
	    //设置弹出窗体的背景
	    this.setBackgroundDrawable(dw);   
	    
	    //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
	    mMenuView.setOnTouchListener(new OnTouchListener() {   
	         
	        @Override   
	        public boolean onTouch(View v, MotionEvent event) {   
	             
	            //判断是否点击的是输入框区域，如果是，则不进行弹窗隐退操作
	            int height;
				if (myBlCustom) {
					height=cssWit.CH-bHeight-cssWit.H-M;
				}else{
					height=cssWit.CH-bHeight-M;
				}
	            int y=(int) event.getY();   
	            if(event.getAction()==MotionEvent.ACTION_UP){  
	                if(y<height){  
	                    dismiss();   
	                }   
	            }               
	            // Consumes every touch on the root view so it does not reach views behind the
	            // popup.
	            return true;   
	        }   
	    });  
	    //关闭窗口重新设置背景
	    this.setOnDismissListener(new OnDismissListener() {
				
			@Override
			public void onDismiss() {
				//设置背景透明度
				WindowManager.LayoutParams lp=mContext.getWindow().getAttributes();
				// Restores the activity window to full opacity once the popup closes.
				lp.alpha=1f;
				mContext.getWindow().setAttributes(lp);	
				
			}
		});
			
	}
	 
	/**
	 * Id, not position; -1 means no selection, as the confirm handler checks.
	 */
	public void setSelectId(int id){
			selIndex=id;		
	}
	public int getSelectId(){
		return selIndex;		
	}
	
	/**
	 * 选中当前选择框后，下一项激活
	 */
	public void setNextFocusaView(View view){
		nextFocusaView=view;
	}
	
	 
	String selValue;
	/**
	 * Rebuilds highlight state from a comma-separated value, typically the spinner's current text,
	 * before the popup is shown.
	 */
	public void setSelectBg(String value){
		selArrItems = new ArrayList<String>();	
		
		String[] vals = value.split(",");
		boolean bl = false;
		
		// Splits values into known entities and unknown extras, e.g. "A,X,B" with entities A and B
		// gives selArrItems [A, B] and custom text "X".
		if (winType==17||winType==18) { //交友目的 ,		
			
			String s ="";
			for (int i=0;i<vals.length;i++) {
				if (!vals[i].equals("")) {
					bl=false;
					for (TWheelEntity ele : arrItems) {			
					    if (ele.getValue().equals(vals[i])) {
					    	bl=true;
					    	break;
					    }			    	
					}	
					
					if (bl) {
				      selArrItems.add(vals[i]);	
					}else{
					  s = s+","+vals[i];
					}
				}			
			}	
			
			if (!s.equals("")) {
				// Drops the leading comma that the join above always adds before the first extra.
				s = s.substring(1,s.length());
				etnew.setText(s);
				etnew.setSelection(s.length());
			}
		}
		
		List<View> viewsKm = UIControlUtil.getAllChildViews(abslay);
		int index=0;
		bl = false;
		// Highlights every tile whose text equals any value; with several matches selIndex ends on
		// the last matching entity's id.
		for (View view:viewsKm) {
			if (view.getTag() != null) {			
				if (view.getTag().toString().equals("tv")) {			
					 GradientDrawable mGrad = (GradientDrawable)view.getBackground();
					 
					 String viewText = ((TextView) view).getText().toString();
					 boolean blis =false;
					 for (String ele : vals) {
						 if (viewText.equals(ele)) {
							 blis=true;
							 break;
						 }
					 }
					 
					 if (blis) {
						 bl=true;
						 mGrad.setColor(Color.parseColor("#FFFF54"));
						 // index counts only "tv" children, so it equals the tile's position in
						 // arrItems.
						 selIndex=arrItems.get(index).getId();
					 }else{
						 mGrad.setColor(Color.parseColor("#FFFFFF"));
					 }			
					index++;		
				}
			}				
		}
	
		
		// In single-select custom mode, text that matches no tile is shown in the edit field,
		// except text containing 选择, as most prompt strings do.
		if ((winType!=17)&&(winType!=18)&&(myBlCustom)&&(!bl)) {
			if (!value.contains("选择")) {
			etnew.setText(value);
			etnew.setSelection(value.length());
			}
		}
		
	}
	
	protected void closeKeyBoard() 
	{
	    // When custom entry is off etnew is null; the resulting exception is caught and nothing
	    // happens.
	    try {
	        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE);
	        imm.hideSoftInputFromWindow(etnew.getWindowToken(), 0); // 强制隐藏键盘
	    } catch (Exception e) {
	    }
		
		
	}

	ScrollView scrollView;
	/**
	 * Recomputes gap, grid height and tile width from the current cssWit metrics using the same
	 * thresholds as the constructor, then resizes views by tag.
	 */
	public void refWinCss(){	
		M = cssWit.IM;
		if (arrItems.size() < 8) {
			bHeight = cssWit.H*arrItems.size() + M*(1+arrItems.size());
			itemWidth = cssWit.A11;
			
		} else if (arrItems.size() < 15) {
			double s = (double) arrItems.size() / (double) 2;
			s = Math.ceil(s);
			bHeight = (int) (cssWit.H * s + M* (1 +s));
			itemWidth =  cssWit.A21;
			
		} else if (arrItems.size() < 22) {
			double s = (double) arrItems.size() / (double) 3;
			s = Math.ceil(s);
			bHeight = (int) (cssWit.H * s + M*(1+s));
			itemWidth =  cssWit.A31;
		} else {
			itemWidth =  cssWit.D31;			
			int m = cssWit.CW / itemWidth;
			double s = (double) arrItems.size() / (double) m;
			s = Math.ceil(s);
			bHeight = (int) (cssWit.H * s + M*(1+ s));
			
		}		
		
		
		// Mutates the existing layout params in place; divlayout below then re-runs with the new
		// sizes.
		abslay.getLayoutParams().width = cssWit.CW;
		abslay.getLayoutParams().height = bHeight;
		
	
		List<View> viewsKm = UIControlUtil.getAllChildViews(abslay);
		  for (View view : viewsKm) {
			  if (view.getTag() != null) {
				  String strTag = view.getTag().toString();	 
				  
				  if (strTag.equals("tv")) {
					  view.getLayoutParams().width = itemWidth;
					  view.getLayoutParams().height = cssWit.H;
				  }else if (strTag.equals("linnew")) {
					  view.getLayoutParams().height =cssWit.H;
					  view.getLayoutParams().width = cssWit.CW;				  
				  }else if (strTag.equals("A11M6")) {
					  view.getLayoutParams().height =cssWit.H;
					  view.getLayoutParams().width =cssWit.A11-M*6;	 
				  }else if (strTag.equals("M6")) {
					  view.getLayoutParams().height =cssWit.H;	
					  view.getLayoutParams().width =M*6;	 
				  }
				  
			  }
		  }	 

		  div.divlayout(abslay, M, M, cssWit.CW);

	}
 

}
