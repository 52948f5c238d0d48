package branemex.aop.not_null;

public class Main {
	public static void main(String[] args) {
		FooService fooService = new FooServiceImpl();

		// @NotNull が付与されていない fooStr に null を与える
		fooService.execute(null, "");

		// @NotNull が付与された barStr に null を与える
		fooService.execute("", null);
	}
}
