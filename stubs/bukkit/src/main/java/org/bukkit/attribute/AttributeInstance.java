// Stand-in for the Bukkit server API.
package org.bukkit.attribute;

/**
 * Only a base value, with no modifiers.
 */
public class AttributeInstance {

    private double baseValue;

    public AttributeInstance(double baseValue) {
        this.baseValue = baseValue;
    }

    public double getBaseValue() {
        return baseValue;
    }

    public void setBaseValue(double value) {
        this.baseValue = value;
    }
}
