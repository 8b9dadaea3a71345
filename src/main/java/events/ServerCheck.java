/*
 * An event listener with no handlers, so it reacts to nothing.
 */
package events;

import org.bukkit.event.Listener;

public class ServerCheck implements Listener {
}
