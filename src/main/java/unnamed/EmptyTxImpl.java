/*
 * Final Transaction implementation that declares no fields or methods itself.
 */
package unnamed;

public final class EmptyTxImpl implements Transaction
{
}
