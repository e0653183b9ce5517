/*
 * Fills an ActionEvent's action type, action and title from raw item data, choosing the stored
 * type and action by the incoming action type. fillAction holds the mapping. bindItem and
 * buildActionEvent forward to it unchanged, and the text-typed bindItem overload converts its
 * arguments first. Each method writes into the event it was given and returns that same event.
 */
package com.jaltalor.platform.dynamicpage;

import com.jaltalor.platform.dynamicpage.model.ActionEvent;
import com.jaltalor.platform.util.DisplayUtils;

public class ViewHelper {
    // Types 23 and 26 carry the scene code; types 7 and 8 are sent as 2817
    public static ActionEvent fillAction(ActionEvent actionEvent, String title, int actionType, String action, String value, String sceneCode, int pageId) {
        // pageId is not used by any case. For type 2, the value "100008" turns the event into type
        // 257 whose action is the scene code: type 2, value "100008", scene "S1" gives type 257,
        // action "S1". Any other value keeps type 2 and the action.
        switch (actionType) {
            case 2: return applyCode(actionEvent, title, actionType, action, value, sceneCode);
            case 4: return applyBasic(actionEvent, title, 4, action);
            case 23: case 26: return applyBasic(actionEvent, title, actionType, sceneCode);
            case 7: case 8: return applyBasic(actionEvent, title, 2817, action);
            default: return applyBasic(actionEvent, title, actionType, action);
        }
    }
    public static ActionEvent bindItem(ActionEvent actionEvent, String title, int actionType, String action, String value, String sceneCode, int pageId) {
        return fillAction(actionEvent, title, actionType, action, value, sceneCode, pageId);
    }
    public static ActionEvent buildActionEvent(ActionEvent actionEvent, String title, int actionType, String action, String value, String sceneCode, int pageId) {
        return fillAction(actionEvent, title, actionType, action, value, sceneCode, pageId);
    }
    // The same with the action type in text and value and scene code of any kind, as the channel beans hold them
    public static ActionEvent bindItem(ActionEvent actionEvent, String title, String actionType, String action, Object value, Object sceneCode, int pageId) {
        // The type text goes through DisplayUtils.toInt. value and sceneCode become text with
        // String.valueOf, but a null stays null rather than becoming "null".
        return fillAction(actionEvent, title, DisplayUtils.toInt(actionType), action, value == null ? null : String.valueOf(value), sceneCode == null ? null : String.valueOf(sceneCode), pageId);
    }
    private static ActionEvent applyBasic(ActionEvent event, String title, int actionType, String action) {
        event.setActionType(actionType);
        event.setAction(action);
        event.setTitle(title);
        return event;
    }
    private static ActionEvent applyCode(ActionEvent ev, String title, int type, String param, String code, String schema) {
        // A null code keeps type 2 and the original action.
        switch (code == null ? "" : code) {
            case "100008":
                ev.setActionType(257);
                ev.setAction(schema);
                ev.setTitle(title);
                return ev;
            default:
                return applyBasic(ev, title, type, param);
        }
    }
}
