package app.network.serialization;

import app.bridge4.MessageParser;
import app.message.CellsMessage;
import mapper.WebModelMapper;

import com.rensatec.cellscore.web.model.from_web.WebMessage;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Used to handle incoming messages from the web and translate the data format for the layers to use
 */
public class WebModelParser implements MessageParser<CellsMessage> {

    /**
     * A default Gson with no custom adapters.
     */
    private final Gson gson = new GsonBuilder().create();
    private final WebModelMapper mapper = new WebModelMapper();

    /**
     * Malformed JSON makes Gson throw here, since nothing catches it; the raw model is mapped into
     * the CellsMessage used by other layers.
     */
    @Override
    public CellsMessage parse(String message) {
        WebMessage raw = gson.fromJson(message, WebMessage.class);

        return mapper.map(raw);
    }
}
