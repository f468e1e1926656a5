/*
 * A page of up to four ContrastiveExplanationItemView tiles (itemView1 to itemView4 from the
 * layout). They are filled from local paths or from student answer entities, and saveImageState
 * and update calls are forwarded to them.
 */
package com.iflytek.wps.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.iflytek.wps.R;
import com.iflytek.wps.model.StudentAnswerEntity;

import java.util.ArrayList;
import java.util.List;

public class ContrastiveExplanationView extends LinearLayout {

  private List<ContrastiveExplanationItemView> viewList = new ArrayList<>();

  public ContrastiveExplanationView(Context context) {
    super(context);
    LayoutInflater.from(getContext()).inflate(R.layout.contrastive_explanation_view, this);
    if (!isInEditMode()) {
      viewList.add((ContrastiveExplanationItemView) findViewById(R.id.itemView1));
      viewList.add((ContrastiveExplanationItemView) findViewById(R.id.itemView2));
      viewList.add((ContrastiveExplanationItemView) findViewById(R.id.itemView3));
      viewList.add((ContrastiveExplanationItemView) findViewById(R.id.itemView4));
    }
  }

  /**
   * Fills at most the first four entries, and each tile's event position is page * 4 + slot, so
   * page 2 slot 1 posts 9. Tiles beyond the list size keep their earlier visibility and content.
   */
  public void setupValue(List<String> dataModels, int page) {
    int size = dataModels.size();
    for (int index = 0; index < size && index < 4; index++) {
      viewList.get(index).setupValue(dataModels.get(index), page * 4 + index);
      viewList.get(index).setVisibility(View.VISIBLE);
    }
  }

  public void saveImageState() {
    for (ContrastiveExplanationItemView view : viewList) {
      view.saveImageState();
    }
  }

  /**
   * Same paging as setupValue, but each tile also shows the student's name next to the answer
   * image.
   */
  public void setupValueFromWeb(List<StudentAnswerEntity> dataModels, int page) {
    int size = dataModels.size();
    for (int index = 0; index < size && index < 4; index++) {
      viewList.get(index).setupValue(dataModels.get(index).getStuname(),
          dataModels.get(index).getSrc(), page * 4 + index);
      viewList.get(index).setVisibility(View.VISIBLE);
    }
  }

  /**
   * Only visible tiles are reloaded, while saveImageState is forwarded to every tile regardless of
   * visibility.
   */
  public void update() {
    for (ContrastiveExplanationItemView view : viewList) {
      if (view.getVisibility() == View.VISIBLE) {
        view.update();
      }
    }
  }
}
