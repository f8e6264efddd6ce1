/*
 * Holds the parsed DFP config list and a lookup map from category id to its DfpCore. putBanner
 * fills the map from a model's list, and getDfpCore reads it. getDfpCore returns null before any
 * putBanner call or for an unknown id.
 */
package base.eng.vnexpress.advertisement;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class DfpModel {

    @SerializedName("list")
    public List<DfpCore> list;

    private HashMap<String, DfpCore> dfpCores;

    public DfpCore getDfpCore(int categoryId) {
        // Keys are category ids as decimal strings, e.g. 1001 is stored as "1001".
        if (dfpCores == null || !dfpCores.containsKey("" + categoryId)) {
            return null;
        }
        return dfpCores.get("" + categoryId);
    }

    // conversion to hash map data
    public void putBanner(DfpModel dfpModel) {

        if (dfpModel == null) return;
        // Repeated calls add to the same map rather than replacing it.
        if (dfpCores == null) dfpCores = new HashMap<>();

        for (int i = 0; i < dfpModel.list.size(); i++) {

            DfpCore dfpCore = dfpModel.list.get(i);

            for (int j = 0; j < dfpCore.categoryIdsList.size(); j++) {
                // A category id listed in several entries maps to the last one.
                dfpCores.put("" + dfpCore.categoryIdsList.get(j), dfpCore);
            }
        }
    }
}
