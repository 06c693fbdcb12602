/*
 * Stand-in for the maker's logging API interface oracle.dbtools.logging.IStatusMessageConsumer:
 * a receiver of status messages, which a panel can register.
 */
package oracle.dbtools.logging;

public interface IStatusMessageConsumer {
}
