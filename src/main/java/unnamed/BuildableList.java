package unnamed;

import java.util.ArrayList;

// A list that is filled with add() and then handed on by ListUtils.build.
public final class BuildableList extends ArrayList<Object> {
}
