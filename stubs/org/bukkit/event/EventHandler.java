// Spigot 1.16.5 API stand-in.
package org.bukkit.event;

import java.lang.annotation.*;

/**
 * Lacks Bukkit's priority and ignoreCancelled elements.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface EventHandler {}
