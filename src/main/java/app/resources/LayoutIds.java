package app.resources;

public final class LayoutIds {
    public static final int fragment_placeholder = R.layout.fragment_placeholder;
}
