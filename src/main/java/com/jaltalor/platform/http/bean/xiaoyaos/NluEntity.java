/*
 * Maps a JSON language-understanding reply onto plain Gson-bound objects. The top level holds a
 * message, a numeric code and a result. The result holds a list of recognised intents, each with a
 * domain, an intent name and raw slot JSON, plus a response. The response carries raw player-item
 * JSON, a list of directives whose audio items give track metadata and a stream start offset in
 * seconds, and the speech text with its type. The nested types are data holders only and carry no
 * logic.
 */
package com.jaltalor.platform.http.bean.xiaoyaos;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonObject;

import java.util.List;

@Keep
public class NluEntity{

    @SerializedName("msg")
    private String msg;

    @SerializedName("code")
    private int code;

    @SerializedName("result")
    private Result result;

    public int getCode() {
        return code;
    }

    /**
     * Only code 1 counts as success. Any other value returns false, including 0 when the field was
     * never filled.
     */
    public boolean hasSuccess(){return code == 1;}

    public String getMsg() {
        return msg;
    }

    public Result getResult() {
        return result;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * The nested types are non-static inner classes, so code that builds one directly, outside
     * Gson's reflection, needs an enclosing NluEntity instance.
     */
    public class Result {

        @SerializedName("nlu")
        private List<Intent2> nlu;

        @SerializedName("response")
        private Response2 response;

        public List<Intent2> getNlu() {
            return nlu;
        }

        public Response2 getResponse() {
            return response;
        }
    }

    public class Response2 {

        @SerializedName("data")
        private PlayerItemInfo data;

        @SerializedName("directives")
        private List<Directive> directives;

        @SerializedName("outputSpeech")
        private OutputSpeech outputSpeech;

        public PlayerItemInfo getData() {
            return data;
        }

        public List<Directive> getDirectives() {
            return directives;
        }

        public OutputSpeech getOutputSpeech() {
            return outputSpeech;
        }
    }

    public class OutputSpeech {

        @SerializedName("text")
        private String text;

        @SerializedName("type")
        private String type;

        public String getText() {
            return text;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * The player item is kept as an untyped JsonObject, so callers must read its members by key.
     */
    public class PlayerItemInfo{
        @SerializedName("playerItemInfo")
        private JsonObject playerItemInfo;

        public JsonObject getPlayerItemInfo() {
            return playerItemInfo;
        }
    }

    public class Directive {

        @SerializedName("audioItem")
        private AudioItem audioItem;

        public AudioItem getAudioItem() {
            return audioItem;
        }
    }

    public class AudioItem {

        @SerializedName("metaData")
        private MetaData metaData;

        @SerializedName("stream")
        private Stream stream;



        public MetaData getMetaData() {
            return metaData;
        }

        public Stream getStream() {
            return stream;
        }
    }

    public class Stream {

        @SerializedName("offsetInSeconds")
        private int offsetInSeconds;

        public int getOffsetInSeconds() {
            return offsetInSeconds;
        }
    }

    public class MetaData {

        @SerializedName("albumId")
        private String albumId;
        @SerializedName("id")
        private String id;

        @SerializedName("title")
        private String title;



        public String getAlbumId() {
            return albumId;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }

    public class Intent2 {

        @SerializedName("domain")
        private String domain;

        @SerializedName("intent")
        private String intent;

        /**
         * Slots are kept as a raw JsonObject because their keys differ per intent and are not
         * modelled here.
         */
        @SerializedName("slots")
        private JsonObject slots;

        public JsonObject getSlots() {
            return slots;
        }

        public String getDomain() {
            return domain;
        }

        public String getIntent() {
            return intent;
        }
    }

}
