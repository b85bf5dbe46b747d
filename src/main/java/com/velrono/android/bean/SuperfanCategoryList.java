/*
 * Parses a category list from a JSON object whose "cats" array holds one object per category.
 * initFromJsonObject pulls out the array and hands it to initFromJsonArray, which builds one
 * SuperfanCategoryBean per element in array order.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuperfanCategoryList extends JsonDataObject {

    private final String TAG = "SuperfanCategoryList";

    // No initializer: the super constructor parses the JSON before field initializers would run.
    private List<SuperfanCategoryBean> categoryList;

    private final String CATEGORY_ARRAY_NAME = "cats";

    public SuperfanCategoryList() {
        super();
    }
    
    public SuperfanCategoryList(String jsonString) throws HttpException {
        super(jsonString);
    }

    public SuperfanCategoryList(JSONObject jsonObject) throws HttpException {
        super(jsonObject);
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) throws HttpException {
        JSONArray jsonArray;
        try {
            // getJSONArray throws when "cats" is missing or not an array, and a null jsonObject
            // throws NullPointerException. Both cases become an HttpException carrying the
            // data-format message.
            jsonArray = jsonObject.getJSONArray(CATEGORY_ARRAY_NAME);
        } catch (Exception e) {
            e.printStackTrace();
            throw new HttpException(HttpException.MSG_DATA_FORMAT_ERROR);
        }
        return initFromJsonArray(jsonArray);
    }

    @Override
    protected JsonDataObject initFromJsonArray(JSONArray jsonArray) throws HttpException {
        // A null array returns null and leaves any existing categoryList as it was.
        if (null == jsonArray) {
            return null;
        }

        // Replaces any earlier list, so a second call discards the previous categories. Non-object
        // elements reach SuperfanCategoryBean as null, and its initFromJsonObject returns without
        // setting fields.
        categoryList = new ArrayList<SuperfanCategoryBean>();
        for (int i = 0; i < jsonArray.length(); i++) {
            categoryList.add(new SuperfanCategoryBean(jsonArray.optJSONObject(i)));
        }
        return this;
    }

    public List<SuperfanCategoryBean> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<SuperfanCategoryBean> categoryList) {
        this.categoryList = categoryList;
    }
}
