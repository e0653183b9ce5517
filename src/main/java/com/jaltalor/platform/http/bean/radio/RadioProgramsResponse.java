/*
 * Models a radio schedule reply: getPrograms reaches through result to the program list. Each
 * program gives start and end times, ids, a listen-back url and a related program. The related
 * program supplies the stream url, the picture and the name of the first announcer.
 */
package com.jaltalor.platform.http.bean.radio;

import com.jaltalor.platform.http.bean.BaseResponse;
import com.jaltalor.platform.util.DisplayUtils;

import java.util.List;

public class RadioProgramsResponse extends BaseResponse {
    private RadioProgramsResult result;

    public List<RadioProgram> getPrograms() {
        // Dereferences result directly, so the response must carry a result object; the returned
        // list itself may still be null.
        return result.getResult();
    }

    public class RadioProgramsResult {
        private List<RadioProgram> result;

        public List<RadioProgram> getResult() {
            return result;
        }
    }

    public class RadioProgram {
        private String start_time;
        private RelatedProgram related_program;
        private String end_time;

        private long id;

        private long radio_id;

        private String listen_back_url;

        public String getStartTime() {
            return start_time;
        }

        public RelatedProgram getRelatedProgram() {
            return related_program;
        }

        public String getEndTime() {
            return end_time;
        }

        public long getId() {
            return id;
        }

        public long getRadioId() {
            return radio_id;
        }

        public String getListenBackUrl() {
            return listen_back_url;
        }
    }

    public class RelatedProgram {
        private String rate64_aac_url;

        private List<Announcer> live_announcers;

        private String program_name;

        private String back_pic_url;

        private long id;

        public String getBackPicUrl() {
            return back_pic_url;
        }

        public String getProgramName() {
            return program_name;
        }

        public long getId() {
            return id;
        }

        public String getRate64AacUrl() {
            return rate64_aac_url;
        }

        public String getAnnouncerName() {
            // Returns null whenever DisplayUtils.isEmpty reports the list empty; otherwise it
            // returns the nickname of the first announcer, and any later announcers are ignored.
            if (DisplayUtils.isEmpty(live_announcers)) {
                return null;
            }
            return live_announcers.get(0).nickname;
        }
    }

    /**
     * Has no getter: RelatedProgram reads nickname directly, which Java allows because both
     * classes are nested in the same top-level class.
     */
    public class Announcer {
        private String nickname;
    }
}
