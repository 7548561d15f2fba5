/*
 * Turns a broadcast's extras into a comment submission. It copies the text, rating, id and
 * uploaded picture list into a SendCommendEntity, adds the stored user id, and sends it through
 * PerimeterLogic. The request action is chosen from commond_type.
 */
package com.quadetix.museum.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quadetix.museum.common.Actions;
import com.quadetix.museum.common.Constants;
import com.quadetix.museum.logic.PerimeterLogic;
import com.quadetix.museum.network.entity.SendCommendEntity;
import com.quadetix.museum.store.AppShare;
import com.quadetix.museum.util.AppLog;

import java.util.ArrayList;

public class PhotoBroadReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		AppLog.printI("BROAD", "receive");
		Bundle bundle = intent.getExtras();// 取到发送过来的数据
		String content = bundle.getString("content");
		float rating = bundle.getFloat("rating");
		String storeId = bundle.getString("storeId");
		String commond_type=bundle.getString("commond_type");
		ArrayList<String> ids=bundle.getStringArrayList("pic_upload_ok");
		SendCommendEntity entity=new SendCommendEntity();
		entity.content=content;
		// Concatenating with an empty string means a missing storeId becomes the text "null"
		// rather than a null id.
		entity.id=storeId+"";
		entity.score=rating;
		// When no user id has been stored, the submission uses "1" as the user id.
		entity.userId= AppShare.getInstence().getString(Constants.ShareKey.SPREF_USER_ID,"1");
		entity.picList=ids;
		// Only the exact value "scenic" selects the public comment action; every other type goes
		// to the perimeter action.
		if(commond_type.equals("scenic")){
			PerimeterLogic.getInstance(context).doRequest(Actions.HttpAction.HTTP_PUBLIC_COMMENT,entity,1036);
		}else{
			PerimeterLogic.getInstance(context).doRequest(Actions.HttpAction.HTTP_PERIMETER_SENDCOMMEND,entity,1041);
		}
	}

}
