/*
 * Test screen that opens the player with one of two fixed courseware paths, or opens the recorder
 * with a courseware folder path. The course name is kept in a static field shared by all
 * instances. onCreate clears that field, so a name given to setRecName before the screen is
 * created is lost, and the record button falls back to a default name when the field is empty. A
 * static flag flips on each onStop.
 */
package com.iflytek.mcv.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import com.iflytek.mcv.mcvrecorder.R;
import com.iflytek.mcv.utility.Utils;

/**
 * 
 * ClassName	 : TestActivity
 * Function	     :   录制界面测试
 */
public class TestActivity extends Activity {

	// 用作调用录制界面时传入参数的key值
	public final static String RECORD_FILE_NAME = "record_file_name"; // 录制课件文件名
	// 录制请求码
	public final static int RECORD_REQUEST_CODE = 1;

	/**
	 * Static, so these values outlive each activity instance and last for the whole process.
	 */
	private static boolean bRecordOrPlay = true;
	private static boolean switch_to_h5_materail = false;
	private static boolean bLocalOrAir = true;// 默认本地
	private Button btnPlay = null;
	private Button btnRecord = null;
	private Button switchMaterial = null;
	private Button switchLocalOrNet = null;
	private static String recName = ""; // 课件名称
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		recName ="";
		btnPlay = (Button) findViewById(R.id.btnplay);
		btnRecord = (Button) findViewById(R.id.btnRec);
		switchLocalOrNet = (Button) findViewById(R.id.local_or_air);
		switchMaterial = (Button) findViewById(R.id.switch_material);

		switchLocalOrNet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Both player buttons pass a fixed server-side path and a doc type of pdf.
				Intent intent = new Intent(TestActivity.this,
						McvPlayerActivity.class);
				intent.putExtra("load_file_name",
						"/Upload/MCV/15/06/18/2a-qalukjoxhwr-pscwhsg.epg");
				intent.putExtra("doc", "pdf");
				TestActivity.this.startActivity(intent);
			}
		});

		switchMaterial.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TestActivity.this,
						McvPlayerActivity.class);
				intent.putExtra("load_file_name",
						"/Upload/MCV/15/06/11/vz2xalskj49cnl2idfuzua.epg");
				intent.putExtra("doc", "pdf");
				TestActivity.this.startActivity(intent);
			}
		});

		// Tapping this button does nothing.
		btnPlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		btnRecord.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(TestActivity.this,
						McvRecorderActivity.class);
				// Both null and the empty string trigger the default course name.
				if(recName == null || "".equals(recName)){
					// 	课件名称recName不能为空
					  recName ="课件："+"源远流长的中华文化"+" - "
							+"最终版";
				}
				//测试用课件路径
				String path = Utils.IMPORTED_FOLDER + recName;
				// The path is the imported folder joined directly to the course name, with no
				// separator added here.
				intent.putExtra("load_file_path",path);
				// The recorder receives a pages type of 1.
				intent.putExtra("load_pages_type", 1);

 	            startActivity(intent); 
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Flipped on every stop, so its value depends on how many times any instance has stopped.
		bRecordOrPlay = !bRecordOrPlay;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}

	public static String getRecName() {
		return recName;
	}

	public static void setRecName(String recName) {
		TestActivity.recName = recName;
	}

}
