/*
 * Reads JSON from an InputStream into app models using one Gson instance configured with
 * ComponentDeserializer. readPage parses a PageMessage and hands it to PageModelMapper to get a
 * CellsPage. readMap parses a string-keyed map and wraps it in a DataMap. Both catch any exception
 * and log it. They then return CellsPage.EMPTY or an empty DataMap rather than throwing.
 */
package app.network.serialization;

import android.util.Log;

import app.message.DataMap;
import app.message.CellsPage;
import mapper.PageModelMapper;

import com.rensatec.cellscore.web.model.page.PageMessage;
import com.rensatec.cellscore.web.model.page.components.ComponentList;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.Map;

public class PageDeserializer {

    private static final String TAG = "c";

    private final Gson gson;
    private final PageModelMapper mapper;

    public PageDeserializer() {
        // This registration routes every ComponentList inside a PageMessage through
        // ComponentDeserializer.
        this.gson = new GsonBuilder()
                .registerTypeAdapter(ComponentList.class, new ComponentDeserializer())
                .create();

        this.mapper = new PageModelMapper();
    }

    public CellsPage readPage(InputStream input) {
        try {
            PageMessage raw = gson.fromJson(new InputStreamReader(input), PageMessage.class);
            // Exceptions thrown by the mapper are caught by the same handler as parse errors.
            return mapper.map(raw);
        } catch (Exception e) {
            Log.e(TAG, "deserialize: " + e.getMessage(), e);
            return CellsPage.EMPTY;
        }
    }

    public DataMap readMap(InputStream input) {
        try {
            // The anonymous TypeToken subclass keeps the generic Map<String, Object> type at
            // runtime. Under Gson's default handling, numbers inside come back as Double, so 3
            // becomes 3.0.
            Type collectionType = new TypeToken<Map<String, Object>>(){}.getType();
            final Map<String, Object> map = gson.fromJson(new InputStreamReader(input), collectionType);

            return new DataMap(map);
        } catch (Exception e) {
            Log.e(TAG, "deserialize: " + e.getMessage(), e);
            return new DataMap();
        }
    }
}
