/*
 * Holds one category's integer id, name and short name, read from a JSON object. The three
 * constructors hand construction to JsonDataObject. initFromJsonObject fills the fields through
 * the setters from the keys "id", "name" and "shortName".
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;
import com.velrono.android.util.VelronoLog;

import org.json.JSONObject;

public class SuperfanCategoryBean extends JsonDataObject {

    private final String TAG = "SuperfanCategoryBean";

    private final String ID_KEY = "id";
    private final String NAME_KEY = "name";
    private final String SHORT_NAME_KEY = "shortName";

    // No initializers: the super constructor parses the JSON before field initializers would run.
    private String name;
    private int id;
    private String shortName;

    /**
     * Leaves all fields at their defaults: null name and short name, and id 0.
     */
    public SuperfanCategoryBean() {
        super();
    }

    public SuperfanCategoryBean(String jsonString) throws HttpException {
        super(jsonString);
    }

    public SuperfanCategoryBean(JSONObject jsonObject) throws HttpException {
        super(jsonObject);
    }

    /**
     * Returns null for null input and this otherwise. Missing keys give id 0 and empty strings.
     * Any exception while reading is logged and rethrown as an HttpException with the data-format
     * message, so callers see a single error type.
     */
    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) throws HttpException {

        if (null == jsonObject) {
            return null;
        }
        try {

            setId(jsonObject.optInt(ID_KEY));
            setName(jsonObject.optString(NAME_KEY));
            setShortName(jsonObject.optString(SHORT_NAME_KEY));

        } catch (Exception e) {
            VelronoLog.e(TAG, "Parsing json object data failed.");
            e.printStackTrace();
            throw new HttpException(HttpException.MSG_DATA_FORMAT_ERROR);
        }

        return this;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

}
