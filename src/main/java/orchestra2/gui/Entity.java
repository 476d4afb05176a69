/*
 * A named species that may carry a formation reaction; without one it is primary, and a rewrite
 * into components then succeeds at once.
 */
package orchestra2.gui;

/**
 * A species; a primary entity (a component) has no formation reaction.
 */
class Entity {

    String name;
    boolean selected = false;
    boolean isUsedAsReactant = false;
    Reaction formationReaction = null;

    Entity(String name) {
        this.name = name;
    }

    boolean isSelected() {
        return selected;
    }

    boolean isPrimary() {
        return formationReaction == null;
    }

    /**
     * A non-primary entity hands the rewrite to its own formation reaction, which is never null
     * here.
     */
    boolean rewriteInComponents() {
        return isPrimary() || formationReaction.rewriteInComponents();
    }

    @Override
    public String toString() {
        return name;
    }
}
