package com.telrovan.witcontact;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.telrovan.custom.DeletableEditText;
import com.telrovan.custom.MySprinnerDownView;
import com.telrovan.entity.TPerConsumeEntity;
import com.telrovan.entity.TPerSocialInforEntity;
import com.telrovan.ui.base.BaseActivity;

/**
 * Builds the personal-preference sections. Each one is a FrameLayout holding a bordered box of
 * chips with a title label over its top edge, appended to linLayoutIndividuality. That layout must
 * exist before any add*Info method runs.
 */
public class NewCardActivity extends BaseActivity {

	//喝酒信息
	AbsoluteLayout absWine;
	MySprinnerDownView sprWine;
	DeletableEditText etViewWine;
	//喝茶信息
	AbsoluteLayout absTea;
	MySprinnerDownView sprTea;
	DeletableEditText etViewTea;
	//个性信息
	AbsoluteLayout absCharacter;
	//运动爱好
	AbsoluteLayout absSportsHobby;
	//娱乐爱好
	AbsoluteLayout absEntertainHobby;
	//阅读习惯
	AbsoluteLayout absRead;
	MySprinnerDownView sprRead;
	//看电影习惯
	MySprinnerDownView sprMove;
	AbsoluteLayout absMove;
	TPerConsumeEntity conEntity;
	TPerSocialInforEntity socEntity;
	LinearLayout linLayoutIndividuality;
	/**
	 * Pre-fill from the entities runs for any value but 0, including this initial -1, as long as
	 * the entity is non-null.
	 */
	int perId = -1;
	/**
	 * Every entry starts at 0. The tea spinner takes this array as its id list, so tea restores
	 * its choice by text rather than by id.
	 */
	int[] ids=new int[70];
	//添加酒信息
	private void addWineInfo() {

		String[] strTastes={"王朝干红", "长城干红", "卡斯特", "拉菲", "青啤", "哈啤",
                "雪花", "双鹿", "雁荡山", "二锅头", "五粮液", "茅台", "古井贡"};
		FrameLayout relay=new FrameLayout(mContext);
		relay.setTag("frame");
		FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(cssWit.CW, FrameLayout.LayoutParams.WRAP_CONTENT);
		relay.setLayoutParams(params);
		
		absWine=new AbsoluteLayout(mContext);
		absWine.setPadding(M, M*2, M, M);
		absWine.setBackgroundResource(R.drawable.bg_style_b);
		
		String[] sprItemsB={"不喝酒","酒量差", "酒量一般", "酒量好", "酒量很好"};
		int[] idsWine={0,1,2,3,4};
		sprWine=new MySprinnerDownView(this,absWine,cssWit.A52-M,cssWit.H,sprItemsB,idsWine,true,0,false);
		
		sprWine.setTag("sprA52");
		sprWine.setTextValue("请选择");
		
		etViewWine=cssWit.delEditText(absWine, cssWit.A53-M, cssWit.H, cssWit.F4, 
				                     "请输入或选择喜欢的品牌", "",1,0);
		etViewWine.setTag("etA53");
		
		int itemW;
		// Portrait fits 4 chips per row and landscape 8. There is one more M gap than chips, e.g.
		// A11=1000, M=10 gives (1000-50)/4=237 or (1000-90)/8=113.
		if(cssWit.CW<cssWit.CH){
			itemW=(cssWit.A11-M*5)/4;
		}else{
			itemW=(cssWit.A11-M*9)/8;
		}
		
		for(String text:strTastes){
			int color=Color.parseColor("#AACCFF");
			// contains() is a substring test on the whole stored string, so a chip also lights
			// when its name appears in the typed brand part.
			if(perId != 0 && conEntity !=null && conEntity.getPerWine().contains(text)){
				color=Color.parseColor("#00CCFF");
			}
			TextView tvA=newTextView(itemW, text,color);
			tvA.setTag("tvWine");
			absWine.addView(tvA);
		}
		
		if(perId != 0 && conEntity !=null){
			String strWin=conEntity.getPerWine();
			// The typed brand is the text before the first "@#". Without that separator the edit
			// box stays empty.
			if(strWin.contains("@#")){
				strWin=strWin.substring(0, strWin.indexOf("@#"));
				etViewWine.setText(strWin);
			}
			// -1 means no level was saved, and the spinner keeps its "请选择" prompt.
			if(conEntity.getPerWineNum()!=-1){
				sprWine.setSelectId(conEntity.getPerWineNum());
			}
		}
		
		FrameLayout.LayoutParams paramsBody=new FrameLayout.LayoutParams(cssWit.CW-M*2, FrameLayout.LayoutParams.WRAP_CONTENT);
		// The H/4 top margin pushes the box down so the title, added later, overlaps its upper
		// border. The M*2 top padding keeps chips clear of that title.
		paramsBody.setMargins(0, cssWit.H/4, 0, 0);
		absWine.setLayoutParams(paramsBody);
		divAbso.divlayout(absWine, M, M, cssWit.CW-M*2);
		// FrameLayout draws children in add order, so the box goes in before the title to leave
		// the title on top.
		relay.addView(absWine);
		
		TextView tvTitle=new TextView(mContext);
		tvTitle.setText("酒");
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssWit.F4);
		tvTitle.setTextColor(Color.parseColor("#FFFFFF"));
		tvTitle.setBackgroundColor(Color.parseColor("#444444"));
		FrameLayout.LayoutParams paramsTitle=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		paramsTitle.gravity=Gravity.CENTER_HORIZONTAL;
		tvTitle.setLayoutParams(paramsTitle);
		relay.addView(tvTitle);
		linLayoutIndividuality.addView(relay);
	}
	
	
	//添加茶信息
	private void addTeaInfo() {
		String[] strTastes={"龙井", "铁观音", "普洱", "雀巢", "蓝山", "苹果汁", "橙汁"};
		FrameLayout relay=new FrameLayout(mContext);
		relay.setTag("frame");
		FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(cssWit.CW, FrameLayout.LayoutParams.WRAP_CONTENT);
		relay.setLayoutParams(params);
		
		absTea=new AbsoluteLayout(mContext);
		absTea.setPadding(M, M*2, M, M);
		absTea.setBackgroundResource(R.drawable.bg_style_b);
		
		String[] str=null;
		if(perId != 0 && conEntity !=null){
			// The limit -1 keeps trailing empty fields, so the field count stays fixed. "绿茶@#@#龙井"
			// gives ["绿茶","","龙井"] and "@#龙井@#" gives ["","龙井",""].
			str=conEntity.getPerTea().split("@#",-1);
		}
		
		String[] sprItemsB={"白开水","绿茶","红茶","白茶", "黑茶", "黄茶", "花茶", "乌龙茶", "咖啡", "饮料"};
		sprTea=new MySprinnerDownView(this,absTea,cssWit.A52-M,cssWit.H,sprItemsB,ids,true,0,false);
		
		sprTea.setTag("sprA52");
		
		// Three fields are spinner text, typed brand and chip list. An empty first field falls
		// back to the prompt.
		if(str!=null&&str.length==3){
			sprTea.setTextValue(str[0].equals("")?"请选择":str[0]);
		}else{
			sprTea.setTextValue("请选择");
		}
		etViewTea=cssWit.delEditText(absTea, cssWit.A53-M, cssWit.H, cssWit.F4, 
				                    "请输入或选择喜欢的品牌", "", 1,0);
		etViewTea.setTag("etA53");
		
		int itemW;
		if(cssWit.CW<cssWit.CH){
			itemW=(cssWit.A11-M*5)/4;
		}else{
			itemW=(cssWit.A11-M*9)/8;
		}
		
		if(str!=null){
			if(str.length==3){
				etViewTea.setText(str[1]);
			}else if(str.length==2){
				etViewTea.setText(str[0]);
			}
		}
		for(String text:strTastes){
			int color=Color.parseColor("#AACCFF");
			if(str!=null){
				if(str.length==3){
					// Only the chip-list field is matched here, unlike wine, which matches its
					// whole stored string.
					if(str[2].contains(text)){
						color=Color.parseColor("#00CCFF");
					}
				}else if(str.length==2){
					if(str[1].contains(text)){
						color=Color.parseColor("#00CCFF");
					}
				}
			}
			TextView tvA=newTextView(itemW, text,color);
			// Tea, character, sports and entertainment chips reuse the wine chip tag.
			tvA.setTag("tvWine");
			absTea.addView(tvA);
		}
		
		FrameLayout.LayoutParams paramsBody=new FrameLayout.LayoutParams(cssWit.CW-M*2, FrameLayout.LayoutParams.WRAP_CONTENT);
		paramsBody.setMargins(0, cssWit.H/4, 0, 0);
		absTea.setLayoutParams(paramsBody);
		divAbso.divlayout(absTea, M, M, cssWit.CW-M*2);
		relay.addView(absTea);
		
		TextView tvTitle=new TextView(mContext);
		tvTitle.setText("茶饮");
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssWit.F4);
		tvTitle.setTextColor(Color.parseColor("#FFFFFF"));
		tvTitle.setBackgroundColor(Color.parseColor("#444444"));
		FrameLayout.LayoutParams paramsTitle=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		paramsTitle.gravity=Gravity.CENTER_HORIZONTAL;
		tvTitle.setLayoutParams(paramsTitle);
		relay.addView(tvTitle);
		linLayoutIndividuality.addView(relay);
	}
	
	
	//添加个性信息
	private void addCharacterInfo() {
		String[] strTastes={"三分钟热度", "幽默", "粗枝大叶", "乐观", "完美主义", "低调", "自信", "善良", "阳光", 
				           "直率", "执着", "体贴", "八卦", "内敛", "温柔", "张扬", "萌", "纯真", "梦幻", "纠结"};
		FrameLayout relay=new FrameLayout(mContext);
		relay.setTag("frame");
		FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(cssWit.CW, FrameLayout.LayoutParams.WRAP_CONTENT);
		relay.setLayoutParams(params);
		
		absCharacter=new AbsoluteLayout(mContext);
		absCharacter.setPadding(M, M*2, M, M);
		absCharacter.setBackgroundResource(R.drawable.bg_style_b);
		
		int itemW;
		if(cssWit.CW<cssWit.CH){
			itemW=(cssWit.A11-M*5)/4;
		}else{
			itemW=(cssWit.A11-M*9)/8;
		}
		
		for(String text:strTastes){
			int color=Color.parseColor("#AACCFF");
			// Character, sports, entertainment, reading and viewing chips all match by substring
			// against one stored string per section.
			if(perId != 0 && socEntity !=null && socEntity.getPerCharacter().contains(text)){
				color=Color.parseColor("#00CCFF");
			}
			TextView tvA=newTextView(itemW, text, color);
			tvA.setTag("tvWine");
			absCharacter.addView(tvA);
		}
		
		
		FrameLayout.LayoutParams paramsBody=new FrameLayout.LayoutParams(cssWit.CW-M*2, FrameLayout.LayoutParams.WRAP_CONTENT);
		paramsBody.setMargins(0, cssWit.H/4, 0, 0);
		absCharacter.setLayoutParams(paramsBody);
		divAbso.divlayout(absCharacter, M, M, cssWit.CW-M*2);
		relay.addView(absCharacter);
		
		TextView tvTitle=new TextView(mContext);
		tvTitle.setText("性格");
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssWit.F4);
		tvTitle.setTextColor(Color.parseColor("#FFFFFF"));
		tvTitle.setBackgroundColor(Color.parseColor("#444444"));
		FrameLayout.LayoutParams paramsTitle=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		paramsTitle.gravity=Gravity.CENTER_HORIZONTAL;
		tvTitle.setLayoutParams(paramsTitle);
		relay.addView(tvTitle);
		linLayoutIndividuality.addView(relay);
	}
//运动爱好
	private void addSportsHobbyInfo() {
		String strs[]={"器械健身", "游泳", "跑步", "登山", "自行车", "武术", "羽毛球", "乒乓球","网球","足球"
				,"篮球","排球","高尔夫","棒球"};
		FrameLayout relay=new FrameLayout(mContext);
		relay.setTag("frame");
		FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(cssWit.CW, FrameLayout.LayoutParams.WRAP_CONTENT);
		relay.setLayoutParams(params);
		
		absSportsHobby=new AbsoluteLayout(mContext);
		absSportsHobby.setPadding(M, M*2, M, M);
		absSportsHobby.setBackgroundResource(R.drawable.bg_style_b);
		
		int itemW;
		if(cssWit.CW<cssWit.CH){
			itemW=(cssWit.A11-M*5)/4;
		}else{
			itemW=(cssWit.A11-M*9)/8;
		}
		
		for(String text:strs){
			int color=Color.parseColor("#AACCFF");
			if(perId != 0 && socEntity !=null && socEntity.getPerSportHobby().contains(text)){
				color=Color.parseColor("#00CCFF");
			}
			TextView tvA=newTextView(itemW, text, color);
			tvA.setTag("tvWine");
			absSportsHobby.addView(tvA);
		}
		
		
		FrameLayout.LayoutParams paramsBody=new FrameLayout.LayoutParams(cssWit.CW-M*2, FrameLayout.LayoutParams.WRAP_CONTENT);
		paramsBody.setMargins(0, cssWit.H/4, 0, 0);
		absSportsHobby.setLayoutParams(paramsBody);
		divAbso.divlayout(absSportsHobby, M, M, cssWit.CW-M*2);
		relay.addView(absSportsHobby);
		
		TextView tvTitle=new TextView(mContext);
		tvTitle.setText("运动爱好");
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssWit.F4);
		tvTitle.setTextColor(Color.parseColor("#FFFFFF"));
		tvTitle.setBackgroundColor(Color.parseColor("#444444"));
		FrameLayout.LayoutParams paramsTitle=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		paramsTitle.gravity=Gravity.CENTER_HORIZONTAL;
		tvTitle.setLayoutParams(paramsTitle);
		relay.addView(tvTitle);
		linLayoutIndividuality.addView(relay);
	}
	
	//娱乐爱好
	private void addRecreationHobbyInfo() {
		String strs[]={"唱歌", "跳舞", "泡吧", "打牌", "麻将", "电玩", "围棋", "象棋", "国际象棋"};
		FrameLayout relay=new FrameLayout(mContext);
		relay.setTag("frame");
		FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(cssWit.CW, FrameLayout.LayoutParams.WRAP_CONTENT);
		relay.setLayoutParams(params);
		
		absEntertainHobby=new AbsoluteLayout(mContext);
		absEntertainHobby.setPadding(M, M*2, M, M);
		absEntertainHobby.setBackgroundResource(R.drawable.bg_style_b);
		
		int itemW;
		if(cssWit.CW<cssWit.CH){
			itemW=(cssWit.A11-M*5)/4;
		}else{
			itemW=(cssWit.A11-M*9)/8;
		}
		
		for(String text:strs){
			int color=Color.parseColor("#AACCFF");
			// Substring matching means a stored "国际象棋" also lights the "象棋" chip.
			if(perId != 0 && socEntity !=null && socEntity.getPerEntHobby().contains(text)){
				color=Color.parseColor("#00CCFF");
			}
			TextView tvA=newTextView(itemW, text, color);
			tvA.setTag("tvWine");
			absEntertainHobby.addView(tvA);
		}
		
		
		FrameLayout.LayoutParams paramsBody=new FrameLayout.LayoutParams(cssWit.CW-M*2, FrameLayout.LayoutParams.WRAP_CONTENT);
		paramsBody.setMargins(0, cssWit.H/4, 0, 0);
		absEntertainHobby.setLayoutParams(paramsBody);
		divAbso.divlayout(absEntertainHobby, M, M, cssWit.CW-M*2);
		relay.addView(absEntertainHobby);
		
		TextView tvTitle=new TextView(mContext);
		tvTitle.setText("娱乐爱好");
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssWit.F4);
		tvTitle.setTextColor(Color.parseColor("#FFFFFF"));
		tvTitle.setBackgroundColor(Color.parseColor("#444444"));
		FrameLayout.LayoutParams paramsTitle=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		paramsTitle.gravity=Gravity.CENTER_HORIZONTAL;
		tvTitle.setLayoutParams(paramsTitle);
		relay.addView(tvTitle);
		linLayoutIndividuality.addView(relay);
	}
	//添加阅读习惯
	private void addReadHobbyInfo() {
		String[] strs={"小说","新闻","搞笑","理科","专业"};
		FrameLayout relay=new FrameLayout(mContext);
		relay.setTag("frame");
		FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(cssWit.CW, FrameLayout.LayoutParams.WRAP_CONTENT);
		relay.setLayoutParams(params);
		
		absRead=new AbsoluteLayout(mContext);
		absRead.setPadding(M, M*2, M, M);
		absRead.setBackgroundResource(R.drawable.bg_style_b);
		
		//读书习惯
		String[] sprItemsB={"很少看","每周1小时","每周2小时","每周4小时","每天1小时","每天2小时","每天4小时","每天8小时"};
		// These ids, not the labels, are what setSelectId matches against per_read_time. Each id
		// pairs with the label at the same position.
		int[] sprIds={1,301,61,63,11,12,4,8};
		sprRead=new MySprinnerDownView(this,absRead,cssWit.A52-M,cssWit.H,sprItemsB,sprIds,true,0,false);
		sprRead.setTag("sprA52");
		sprRead.setTextValue("请选择");
		// -1 means no reading time was saved.
		if(perId != 0 && socEntity !=null && socEntity.getPer_read_time() !=-1){
			sprRead.setSelectId(socEntity.getPer_read_time());
		}
		
		for(String text : strs){
			int color = Color.parseColor("#AACCFF");
			if(perId != 0 && socEntity !=null && socEntity.getPerReadHobby().contains(text)){
				color=Color.parseColor("#00CCFF");
			}
			// Reading chips use a fixed B51-based width instead of the per-orientation itemW.
			TextView tvA=newTextView(cssWit.B51-M/2, text, color);
			tvA.setTag("tvSmoke");
			absRead.addView(tvA);
		}
		
		FrameLayout.LayoutParams paramsBody=new FrameLayout.LayoutParams(cssWit.CW-M*2, FrameLayout.LayoutParams.WRAP_CONTENT);
		paramsBody.setMargins(0, cssWit.H/4, 0, 0);
		absRead.setLayoutParams(paramsBody);
		divAbso.divlayout(absRead, M, M, cssWit.CW-M*2);
		relay.addView(absRead);
		
		TextView tvTitle=new TextView(mContext);
		tvTitle.setText("阅读爱好");
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssWit.F4);
		tvTitle.setTextColor(Color.parseColor("#FFFFFF"));
		tvTitle.setBackgroundColor(Color.parseColor("#444444"));
		FrameLayout.LayoutParams paramsTitle=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		paramsTitle.gravity=Gravity.CENTER_HORIZONTAL;
		tvTitle.setLayoutParams(paramsTitle);
		relay.addView(tvTitle);
		linLayoutIndividuality.addView(relay);
	}
//添加看电影习惯
	private void addMoveHobbyInfo() {
		String[] strs={"电影","连续剧","娱乐节目","新闻","无选择"};
		FrameLayout relay=new FrameLayout(mContext);
		relay.setTag("frame");
		FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(cssWit.CW, FrameLayout.LayoutParams.WRAP_CONTENT);
		relay.setLayoutParams(params);
		
		absMove=new AbsoluteLayout(mContext);
		absMove.setPadding(M, M*2, M, M);
		absMove.setBackgroundResource(R.drawable.bg_style_b);
		
		String[] sprItemsB={"很少看","每月1场","每周1场","每周3场","每天1场","每天2场","每天4小时","每天8小时"};
		// Same id list as the reading spinner, though the labels differ. A stored per_tv_time
		// restores by id, so the label shown follows this list's order.
		int[] sprIds={1,301,61,63,11,12,4,8};
		sprMove=new MySprinnerDownView(this,absMove,cssWit.A52-M,cssWit.H,sprItemsB,sprIds,true,0,false);
		sprMove.setTag("sprA52");
		sprMove.setTextValue("请选择");
		if(perId != 0 && socEntity !=null && socEntity.getPer_tv_time() !=-1){
			sprMove.setSelectId(socEntity.getPer_tv_time());
		}
		
		for(String text : strs){
			int color = Color.parseColor("#AACCFF");
			if(perId != 0 && socEntity !=null && socEntity.getPerTvHobby().contains(text)){
				color=Color.parseColor("#00CCFF");
			}
			// Viewing chips use a fixed B41-based width and their own tag.
			TextView tvA=newTextView(cssWit.B41+M, text, color);
			tvA.setTag("tvMove");
			absMove.addView(tvA);
		}
		
		FrameLayout.LayoutParams paramsBody=new FrameLayout.LayoutParams(cssWit.CW-M*2, FrameLayout.LayoutParams.WRAP_CONTENT);
		paramsBody.setMargins(0, cssWit.H/4, 0, 0);
		absMove.setLayoutParams(paramsBody);
		divAbso.divlayout(absMove, M, M, cssWit.CW-M*2);
		relay.addView(absMove);
		
		TextView tvTitle=new TextView(mContext);
		tvTitle.setText("影视爱好");
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssWit.F4);
		tvTitle.setTextColor(Color.parseColor("#FFFFFF"));
		tvTitle.setBackgroundColor(Color.parseColor("#444444"));
		FrameLayout.LayoutParams paramsTitle=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		paramsTitle.gravity=Gravity.CENTER_HORIZONTAL;
		tvTitle.setLayoutParams(paramsTitle);
		relay.addView(tvTitle);
		linLayoutIndividuality.addView(relay);
	}
	
}
