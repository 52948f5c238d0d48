package branemex.aop.not_null;

public class Main {
	public static void main(String[] args) {
		FooService barService = new FooServiceImpl();

		// @NotNull が付与されていない fooStr に null を与える
		barService.execute(null, "");

		// @NotNull が付与された barStr に null を与える
		barService.execute("", null);
	}
}
