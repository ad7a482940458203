package app.cloud.sdk.render.component;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import java.util.ArrayList;

/**
 * A component that holds others: it draws its own content at its place, then its children in z
 * order, lower first. The view's root group has id 0 and no item.
 */
public class ComponentGroup {
    public final ComponentItem item;
    public final View rootView;
    public ComponentGroup parent;
    public final ArrayList<ComponentGroup> children = new ArrayList<>();
    public final Rect bounds = new Rect();
    public int z;
    public boolean visible = true;
    public int alpha = 255;
    public Integer color;

    public ComponentGroup(ComponentItem item, View rootView) {
        this.item = item;
        this.rootView = rootView;
    }

    public int getId() {
        // Only the root has no item, so id 0 always means the root.
        return item == null ? 0 : item.getId();
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Looks for the component among this group's children and theirs.
     */
    public ComponentGroup getComponent(int id) {
        // The search is depth first, and the first match wins. The group itself is not checked,
        // only what lies below it.
        for (ComponentGroup child : children) {
            if (child.getId() == id) {
                return child;
            }
            ComponentGroup found = child.getComponent(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Places the child at place, after the children of the same or a lower z; a child attached
     * elsewhere is moved.
     */
    public void addComponent(ComponentGroup child, Rect place, int z) {
        // Detaching first keeps a component in one parent's list at a time.
        child.detach();
        child.bounds.set(place);
        child.z = z;
        int index = 0;
        // Using <= puts the child after equal z values, so among equals the later one draws on
        // top. Adding z 2 to [0, 2, 2, 5] inserts it at index 3.
        while (index < children.size() && children.get(index).z <= z) {
            index++;
        }
        children.add(index, child);
        child.parent = this;
    }

    public void detach() {
        if (parent != null) {
            parent.children.remove(this);
            parent = null;
        }
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void draw(Canvas canvas, Paint paint) {
        // A hidden group hides its whole subtree.
        if (!visible) {
            return;
        }
        // The alpha is applied to the component and to its children.
        if (alpha < 255) {
            // An offscreen layer blends the component and its children as one image. Without it,
            // overlapping children would each fade on their own.
            canvas.saveLayerAlpha(null, alpha);
        } else {
            canvas.save();
        }
        // Children's bounds are relative to this group's top-left corner.
        canvas.translate(bounds.left, bounds.top);
        drawContent(canvas, paint);
        for (ComponentGroup child : children) {
            child.draw(canvas, paint);
        }
        canvas.restore();
    }

    public void drawContent(Canvas canvas, Paint paint) {
        // With no colour set there is no fill.
        if (color != null) {
            paint.setColor(color);
            canvas.drawRect(0, 0, bounds.width(), bounds.height(), paint);
        }
    }
}
