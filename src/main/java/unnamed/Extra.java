/*
 * Holds two public boolean fields, both false until assigned, with no methods.
 */
package unnamed;

public final class Extra
{
    public boolean flag;
    public boolean ready;
}
