package unnamed;

public interface FunctionBase {
    int getArity();
}
