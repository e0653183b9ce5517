package com.jaltalor.platform.dynamicpage.model;

/**
 * A block built from one piece of server data that opens something when tapped: bind fills the click event from the
 * data, which rides along as the event's extra.
 */
public abstract class CardLink<T> extends Block {
    protected final T data;
    private final ActionEvent event = new ActionEvent();

    /**
     * extra is set before bind runs, so bind can read or replace it.
     */
    public CardLink(T data) {
        this.data = data;
        event.setExtra(data);
        // Runs from the constructor, before a subclass's own fields are set; bind should use only
        // its arguments.
        bind(event, data);
    }

    protected void bind(ActionEvent event, T data) {
    }

    public ActionEvent getClickTarget() {
        return event;
    }

    /**
     * This and the methods below all return the same event, so a change through one is seen by
     * all.
     */
    public ActionEvent getActionEvent() {
        return getClickTarget();
    }

    public ActionEvent getClickData() {
        return getClickTarget();
    }

    public ActionEvent buildEvent() {
        return getClickTarget();
    }
}
